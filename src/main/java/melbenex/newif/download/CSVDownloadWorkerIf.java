/*
 * Callback a download job uses to report progress, check cancellation and pass back error text.
 */
package melbenex.newif.download;

public interface CSVDownloadWorkerIf {

    public void setProgressVal(int inW_Progress);

    public boolean isCancelled();

    public void setMessage(String inW_Message);
}
