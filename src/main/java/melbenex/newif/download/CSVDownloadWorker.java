/*
 * Runs a DownloadWork job on a SwingWorker background thread and serves as its callback. It turns
 * reported percentages into SwingWorker progress events and keeps the last error text for the
 * caller to read once the job ends.
 */
package melbenex.newif.download;

import javax.swing.SwingWorker;

public class CSVDownloadWorker extends SwingWorker<DownloadWork.RESULT, Object> implements CSVDownloadWorkerIf {

    private DownloadWork Work;
    private String Message;

    public CSVDownloadWorker(DownloadWork work) {
        super();
        Work = work;
        Message = null;
    }

    @Override
    protected DownloadWork.RESULT doInBackground() throws Exception {
        return Work.download(this);
    }

    public String getMessage() {
        return Message;
    }

    @Override
    public void setMessage(String inW_Message) {
        Message = inW_Message;
    }

    @Override
    public void setProgressVal(int inW_Val) {
        setProgress(inW_Val);
    }

}
