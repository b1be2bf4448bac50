/*
 * Base class for energy-management downloads that holds an EMDownloader and the base folder. It
 * gives subclasses steps to chain: create a temporary directory, derive the output folder, list
 * files by type with an optional date filter, and download energy records or listed files into the
 * temporary directory. Each download step reports progress within a band given by the caller,
 * checks the worker for cancellation, and returns DONE, CANCEL or ERROR.
 */
package melbenex.newif.download;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.em.EMDownloader;
import melbenex.newif.em.EMFileInfo;
import melbenex.newif.em.EMUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public abstract class DownloadWorkEM extends DownloadWork {

	private EMDownloader Downloader;
	private String Folder;

	protected DownloadWorkEM(String host, String folder) {
		Downloader = new EMDownloader(host);
		Folder = folder;
	}

	private static final String SUB_FOLDER_EM = "EnergyManagement2";

	protected String getTmpDir() {
		// テンポラリディレクトリ
		return createTmpDir(Folder);
	}

	protected String getFolder(String number, String dateFormat) {
		// 出力先ディレクトリ
		Calendar aNow = getNow();
		// On each call, combines the time from getNow with the fixed EnergyManagement2 subfolder,
		// the number and the date format.
		return changeFolder(Folder, SUB_FOLDER_EM, aNow, number, dateFormat);
	}

	protected RESULT downloadER(
			EnergyCsvRecord[] ecrs,
			String tmpDir,
			CSVDownloadWorkerIf csvdwi,
			int startProgress, int endProgress) {

		try {
			int count = 0;
			int total = ecrs.length;
			for (EnergyCsvRecord ecr : ecrs) {
				// Progress is computed before count is incremented, so the counts passed run from
				// 0 to total-1.
				RESULT result = downloadER(ecr,
						tmpDir, csvdwi,
						calcProgress(startProgress, endProgress, count, total));
				// キャンセルまたはエラー
				if (result != RESULT.DONE){
					return result;
				}
				count++;
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			csvdwi.setMessage(ex.getMessage());
			return RESULT.ERROR;
		}

		return RESULT.DONE;
	}

	protected RESULT downloadER(
			EnergyCsvRecord ecr,
			String tmpDir,
			CSVDownloadWorkerIf csvdwi,
			int progress) {
		
		try {
			String fileName = ecr.getValue(0);
			// A record whose file, named by its first value, already exists in the temporary
			// directory is not fetched again; the method only reports progress and returns DONE,
			// without checking for cancellation.
			if (new File(tmpDir, fileName).exists()) {
				csvdwi.setProgressVal(progress);
				return RESULT.DONE;
			}

			if (csvdwi.isCancelled()){
				return RESULT.CANCEL;
			}

			if (!Downloader.downloadERFile(ecr, tmpDir)){
				return RESULT.ERROR;
			}
			csvdwi.setProgressVal(progress);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			csvdwi.setMessage(ex.getMessage());
			return RESULT.ERROR;
		}

		return RESULT.DONE;
	}

	protected ArrayList<EMFileInfo> downloadFileInfo(String Type) {
		ArrayList<EMFileInfo> list = Downloader.downloadFileInfo(Type);
		return list;
	}

	protected ArrayList<EMFileInfo> downloadFileInfo(
			String Type,
			int year, int month, int day,
			int endYear, int endMonth, int endDay) {
		// A null listing is returned as is, so callers can treat it as ERROR; otherwise the list
		// is narrowed by EMUtil.searchYMD to the start and end dates.
		ArrayList<EMFileInfo> list = Downloader.downloadFileInfo(Type);
		if (list != null) {
			list = EMUtil.searchYMD(list,
					year, month, day,
					endYear, endMonth, endDay);
		}
		return list;
	}

	protected RESULT downloadEM(
			ArrayList<EMFileInfo> list,
			String tmpDir,
			CSVDownloadWorkerIf csvdwi,
			int startProgress, int endProgress) {

		try {
			int count = 0;
			// An empty list returns DONE without setting progress; cancellation is checked before
			// each file is fetched.
			for (EMFileInfo fi : list) {
				if (csvdwi.isCancelled()){
					return RESULT.CANCEL;
				}
				if (!Downloader.downloadEMFile(fi, tmpDir)){
					return RESULT.ERROR;
				}
				count++;
				csvdwi.setProgressVal(calcProgress(startProgress, endProgress, count, list.size()));
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			csvdwi.setMessage(ex.getMessage());
			return RESULT.ERROR;
		}

		return RESULT.DONE;
	}
}
