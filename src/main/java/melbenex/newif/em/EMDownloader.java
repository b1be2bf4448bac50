/*
 * Lists and fetches energy-management log files from one host through FileDownloadServlet.
 * downloadFileInfo maps a category to a remote folder, turns each listed name into an EMFileInfo
 * and drops names that do not parse. downloadEMFile and downloadERFile each copy one file into a
 * local folder, keeping the remote name as the local name once isInSaveFolder accepts that name.
 */
package melbenex.newif.em;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.core.FileDownloadServlet;
import melbenex.newif.core.FileInfo;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public class EMDownloader {

	private static final String FOLDER_WK_SD_LOG = "/sd_log";

	private static final String FOLDER_WK_ENERGY_MANAGEMENT = FOLDER_WK_SD_LOG + "/EnergyManagement";

	private String Host;

	public EMDownloader(String host) {
		Host = host;
	}

	public ArrayList<EMFileInfo> downloadFileInfo(String category) {
		// A category that EMUtil rejects falls back to the base energy-management folder rather
		// than failing.
		String folder = changeFolderWk(category);

		ArrayList<FileInfo> list = FileDownloadServlet.list(Host, folder);
		// A null listing is passed on as null, which callers can tell apart from an empty result.
		if (list == null)
			return null;

		ArrayList<EMFileInfo> emList = new ArrayList<>();
		for (FileInfo fileInfo : list) {

			EMFileInfo emInfo = checkEMFileInfo(fileInfo);

			if (emInfo != null)
				emList.add(emInfo);
		}

		return EMUtil.sortFileNo(emList, true);
	}

	private static String changeFolderWk(String category) {
		if (EMUtil.checkCategory(category))
			return FileDownloadServlet.concatFolderWk(FOLDER_WK_ENERGY_MANAGEMENT, category);

		return FOLDER_WK_ENERGY_MANAGEMENT;
	}

	private static EMFileInfo checkEMFileInfo(FileInfo fileInfo) {
		EMFileInfo emInfo = EMFileInfo.createFileInfo(fileInfo.getFileName(), fileInfo.getLength());

		return emInfo;
	}

	public boolean downloadEMFile(EMFileInfo emInfo, String saveFolder) {

		String folder = changeFolderWk(emInfo.getCate());

		String fileName = emInfo.getFileName();

		// The remote name is also used as the local name, so it is checked first to keep the
		// written file inside saveFolder.
		if (!isInSaveFolder(saveFolder, fileName))
			return false;

		return FileDownloadServlet.download(Host, folder, fileName, saveFolder, fileName);
	}

	private static boolean isInSaveFolder(String saveFolder, String fileName) {
		if (fileName == null || fileName.isEmpty())
			return false;
		try {
			// A null folder resolves against the working directory. Normalizing both paths removes
			// '.' and '..', so a name like '../x' lands outside base.
			Path base = Paths.get(saveFolder == null ? "" : saveFolder).toAbsolutePath().normalize();
			Path target = base.resolve(fileName).normalize();
			// An absolute fileName resolves to itself and fails startsWith unless it lies under
			// base. A name such as '.' normalizes to base itself and is rejected by the equality
			// test.
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}
	
	public boolean downloadERFile(EnergyCsvRecord csvRecord, String saveFolder) {

		// Unlike downloadEMFile, no category subfolder is added, so the file is read from the
		// sd_log root.
		String folder = FOLDER_WK_SD_LOG;

		// the first column of the record holds the file name
		String fileName = csvRecord.getValue(0);

		if (!isInSaveFolder(saveFolder, fileName))
			return false;

		return FileDownloadServlet.download(Host, folder, fileName, saveFolder, fileName);
	}
}
