/*
 * Connects to an FTP server on a control socket, logs in with a fixed user name, and can check a
 * directory listing for an expected file before it downloads a file in binary mode over a passive
 * data connection. The downloaded bytes are turned into CSV text and written to a local file.
 * Callers set the target with setConDataIP or setConDataURL, then call connectcsv, then
 * downloadCsv one or more times, and finally disConnect. The control socket, its reader and
 * writer, and isConnect are shared by every command method. binaryData carries the file from
 * ftpDownload to convertCsv, and firstFlg makes the first energy CSV of a session replace the old
 * file while later ones append to it.
 */
package melbenex;

import melbenex.database.Account;
import melbenex.database.AccountM;
import melbenex.database.AccountUtil;
import melbenex.database.EnergyManager;
import melbenex.logger.Logout;

import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FTPDownloader {

	/**
	 * This is 1048576 bytes. It sizes the read buffers for both the directory listing and the file
	 * download.
	 */
	private final int BUFFER_SIZE = (1024 * 1024);
	private final int port = 2121;
	private final String userName = "csvdltool";
	private final String SERVER_PATH_LOG = "/log";
	private final String SERVER_PATH_SD_LOG = "/sd_log";
	/**
	 * Because this is true, ftpDownload always opens its data connection with PASV, and
	 * getDataConnectionPort is reached only if this value is changed.
	 */
	private final boolean pasvFlg = true;
	private static final Pattern PASV_REPLY_MESSAGE =
		    Pattern.compile("227 .*\\(([0-9]{1,3}),([0-9]{1,3}),([0-9]{1,3}),([0-9]{1,3}),([0-9]{1,3}),([0-9]{1,3})\\).*");
	/**
	 * Set true only after connect reads a 220 greeting, and cleared in disConnect's finally block.
	 * Every command method checks it before using the control streams.
	 */
	private boolean isConnect = false;
	private Socket ctrlSocket;
	private PrintWriter ctrlOutput;
	private BufferedReader ctrlInput;
	/**
	 * Raw bytes of the control socket's local address. The first four are placed in the PORT
	 * command.
	 */
	private byte[] localHostAddress;
	/**
	 * Holds the whole file from the last successful ftpDownload. It is null before a download and
	 * after a failed one.
	 */
	private byte[] binaryData;
	private String host;
	private String url;
	private String localPath;
	/**
	 * A value of 0 means host is used as given, and 1 means the host is taken from url.
	 */
	private int conMode = 0;
	private boolean firstFlg;
	
	private String serverPath;
	
	
	/**
	 * Whichever setter runs last decides the target, because each one overwrites conMode.
	 */
	public void setConDataIP(String server) {
		host = server;
		conMode = 0;
	}

	public void setConDataURL(String urlIn) {
		url = urlIn;
		conMode = 1;
	}

	/**
	 * Returns 1 when connected and logged in, 0 on any failure (including a malformed URL), and 2
	 * when the greeting times out or USER is not answered with 230. When connect or auth does not
	 * return 1, disConnect is called before returning.
	 */
	public int connectcsv(){
		int ret = 0;
		// Reset on every new session, so the first energy conversion after connecting deletes any
		// existing output file instead of appending to it.
		firstFlg = true;
		
		try {
			String targetHost = host;
			if (conMode == 1) {
				try{
					URL urlobj = new URL(url);
					// Only the host part of the URL is used. The port is always the fixed port
					// field.
					targetHost = urlobj.getHost();
				} catch (Exception e) {
					Logout.debug(e.getMessage());
					return 0;
				}
			}
			ret = connect(targetHost, port);
			
			if (ret == 1) {
				ret = auth(userName, userName);
				if (ret != 1) {
					disConnect();
					return ret;
				}
			} else {
				disConnect();
				return ret;
			}
		} catch (Exception e){
			Logout.debug(e.getMessage());
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	/**
	 * Maps downloadType (and energyFlg for energy data) to a listing name and a server directory,
	 * optionally confirms the file is listed, downloads fileName, and converts the bytes to CSV at
	 * localPath + savePath. Returns 1 on success and 0 on error. It returns 3 when the listing
	 * lacks the file, because servIsFile's 2 is remapped, and 2 when the transfer delivers no
	 * bytes.
	 */
	public int downloadCsv(String fileName, String localPath, String savePath,  String downloadType, 
			int address, int coreIndex, boolean server, char separator, char decimalPoint, 
			String dateFormat, String tempUnit, boolean noAhc, int energyFlg, int mapStart, int mapEnd, WaitDlg mw) {

		int ret = 0;
		String filePath = "";
		long t1 = 0;
		long t2 = 0;
		this.localPath = localPath; 
		try {
			// ファイル確認
			if (server) {
				// filePath is only a substring searched for in the listing. The file actually
				// fetched is the fileName parameter. For example, energyFlg 1 searches for
				// "ENE30MIN" under /sd_log.
				if(downloadType.equals("DOWNLOAD_ACCOUNT")){
					filePath = "Acc_AL";
						serverPath = SERVER_PATH_LOG;
				} else if(downloadType.equals("DOWNLOAD_POWER")){
					filePath = "AccM_AML";
						serverPath = SERVER_PATH_LOG;
				} else if(downloadType.endsWith("DOWNLOAD_ENERGY")){
					switch(energyFlg){
					case 0:
						filePath = "ENE5MIN";
						break;
					case 1:
						filePath = "ENE30MIN";
						break;
					case 2:
						filePath = "ENE1DAY";
						break;
					case 3:
						filePath = "ENE1MON.dat";
						break;
					case 4:
						filePath = "ENE1YEAR.dat";
						break;
					// An energyFlg outside 0..4 returns 0 before the server is contacted.
					default:
					    //ここにきたらエラー
					    return 0;
					}
						serverPath = SERVER_PATH_SD_LOG;
				}
				t1 = System.currentTimeMillis();
				// The wait cursor covers only the listing step, and servIsFile catches its own
				// exceptions, so the reset below is reached.
				mw.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				ret = servIsFile(serverPath, filePath);
				mw.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				t2 = System.currentTimeMillis();
				Logout.debug("[ret=" + ret + "] chkisfile time(ms)=" + (t2 - t1));
				Thread.sleep(580);
				if (ret != 1){
					if(ret == 2){
						ret = 3;
					}
					return ret;
				}
			} 
			
			
			
			t1 = System.currentTimeMillis();
			// When server is false, serverPath keeps whatever an earlier server-checked call set,
			// and it is null on a fresh instance.
			ret = ftpDownload(serverPath, fileName);
			t2 = System.currentTimeMillis();
			Logout.debug("[ret=" + ret + "] download time(ms)=" + (t2 - t1));
			if (ret != 1) {
				return ret;
			}
			
			t1 = System.currentTimeMillis();
			// CSVへ出力
			boolean result = convertCsv(binaryData, downloadType, savePath, address, coreIndex, separator, decimalPoint, dateFormat, tempUnit,noAhc, energyFlg, mapStart, mapEnd);
			t2 = System.currentTimeMillis();
			Logout.debug("csvout time(ms)=" + (t2 - t1));
			if (!result) {
				ret = 0;
			}
		} catch (Exception e) {
			Logout.debug(e.getMessage());
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	/**
	 * Sends QUIT and closes the writer, reader and socket in that order. println adds the platform
	 * line separator after the explicit "\r\n". isConnect is cleared even if any step throws.
	 */
	public void disConnect() {

		try {
			Thread.sleep(120);
			ctrlOutput.println("QUIT\r\n");
			ctrlOutput.flush();
			Thread.sleep(120);
			ctrlOutput.close();
			ctrlInput.close();
			ctrlSocket.close();
		} catch (Exception e) {
			Logout.debug(e.getMessage());
			e.printStackTrace();
			Logout.err("FTP disconnection error.");
		} finally {
			isConnect = false;
		}

		return;
	}

	/**
	 * The 3-second read timeout set here applies to every later control reply too. A greeting that
	 * does not arrive in time raises a SocketTimeoutException, which is an InterruptedIOException,
	 * and returns 2. A reply other than 220 returns 0 and leaves the socket open for the caller's
	 * disConnect.
	 */
	private int connect(String host, int port){
		String line;
		String subLine;

		try {
			ctrlSocket = new Socket(host, port);
			ctrlSocket.setSoTimeout(3000);
			localHostAddress = ctrlSocket.getLocalAddress().getAddress();
			ctrlOutput = new PrintWriter(ctrlSocket.getOutputStream());
			ctrlInput = new BufferedReader(new InputStreamReader(ctrlSocket.getInputStream()));

			line = ctrlInput.readLine();
			subLine = line.substring(0, 3);
			if (!subLine.equals("220")) {
				Logout.err("Failed to connect to FTP server.");
				return 0;
			}
		} catch (InterruptedIOException e) {
			Logout.err("Failed to connect to FTP server:The other user is connecting.");
			return 2;
		} catch (Exception e) {
			Logout.debug(e.getMessage());
			e.printStackTrace();
			return 0;
		}
		isConnect = true;
		return 1;
	}

	/**
	 * Only a USER command is sent. A 230 reply means the login is complete and returns 1. Any
	 * other reply code returns 2, and a timeout or other exception returns 0.
	 */
	private int auth(String user, String pass){
		String subline;
		String line;
		int ret = 0;

		if (!isConnect) {
			Logout.err("FTP authentication:FTP server was already disconnected.");
			return ret;
		}
		try{
			ctrlOutput.println("USER " + user +"\r\n");
			ctrlOutput.flush();

			line = ctrlInput.readLine();
			subline = line.substring(0, 3);
			if (subline.equals( "230")){
				ret = 1;
			} else {
				ret = 2;
				Logout.err("FTP authentication:The other user is already connected");
			}
		} catch (InterruptedIOException e) {
			Logout.err("FTP authentication:FTP server connection timeout.");
			return 0;
		} catch (Exception e){
			Logout.debug(e.getMessage());
			e.printStackTrace();
			return 0;
		}
		return ret;
	}

	/**
	 * Returns 1 when filePath occurs in the LIST output of dirpath, 2 when it does not, and 0 on
	 * any command failure or exception. CWD and TYPE A are accepted only with a 200 reply.
	 */
	private int servIsFile(String dirpath, String filePath) {
		if (!isConnect) {
			Logout.err("FTP server is already disconnected.");
			return 0;
		}
		
		 int result = 1;
        String line;
        Socket sock = null;
        BufferedInputStream bInStream = null;
        String command;

        boolean response = false;
        int waitCount = 0;
        
        // 現状は目的のファイルの「存在をチェック」だけ
        
        try {
            // ストリームクリア
            while (ctrlInput.ready()){
                // Discards lines already buffered so that the next readLine is the reply to CWD.
                // ready() sees only data that has already arrived.
                ctrlInput.readLine();
            }
            command = "CWD " + dirpath;
            ctrlOutput.println(command + "\r\n");
            ctrlOutput.flush();
            line = ctrlInput.readLine();

            String subLine = line.substring(0, 3);
            Logout.debug("CMD:reply=" + line);
            if (!subLine.equals("200")) {
            	Logout.err("FTP:CWD command is wrong");
            	result = 0;
                return result;
            }


            command = "TYPE A";
            ctrlOutput.println(command + "\r\n");
            ctrlOutput.flush();
            line = ctrlInput.readLine();
            subLine = line.substring(0, 3);
            Logout.debug(command + ":reply=" + line);
            if (!subLine.equals("200")) {
                Logout.err("FTP:TYPE A command is wrong");
                result = 0;
                return result;
            }

            command = "LIST " + dirpath;
            // getDataConnectionPasv consumes the first LIST reply. The completion reply is read in
            // the finally block below.
            sock = getDataConnectionPasv(command);

			//ソケットチェック
			if (sock == null) {
				Logout.err("FTP:Failed to get the socket for receive data.");
				result = 0;
				return result;
			} else {
				// A data read stalled for 10 seconds raises SocketTimeoutException, which is
				// caught below as InterruptedIOException and returns 0.
				sock.setSoTimeout(10000);
			}

			bInStream = new BufferedInputStream(sock.getInputStream(), BUFFER_SIZE);
			byte[] buffer = new byte[BUFFER_SIZE];
			boolean isFile = false;
			while (bInStream.read(buffer) > 0) {
				// The whole buffer is decoded with the default charset on each pass, not just the
				// bytes read. A hit on any pass sets isFile, and it is never cleared.
				if ((new String(buffer)).indexOf(filePath) != -1) {
					isFile = true;
				}
			}
				
			if (!isFile) {
				Logout.info("FTP:There is no target file in the server.");
				result = 2;
			}
        } catch(InterruptedIOException e) {
			Logout.err("FTP:Timed out for getting the file list.");
			result = 0;
        } catch (Exception e2) {
            Logout.debug(e2.getMessage());
            e2.printStackTrace();
            result = 0;
        } finally{
            // サーバー応答待機処理
            do {
                response = checkFtpResponse();
                waitCount++;
                Logout.debug("Wait to reply #" + waitCount + ", result=" + response);
                if(waitCount > 10){
                    break;
                }
            } while (response == false);

            try {
                if (bInStream != null){
                    Logout.debug("BufferedInputStream::close");
                    bInStream.close();
                }
            } catch (IOException e2) {
                Logout.debug("IOException(BufferedInputStream)::"+e2.getMessage());
                e2.printStackTrace();
            }
            try {
                //ソケットがnullでなければ終了
                if (sock != null) {
                    Logout.debug("DataSocket::close");
                    sock.close();
                }
            } catch (IOException e2) {
                Logout.debug("IOException(Socket)::"+e2.getMessage());
                e2.printStackTrace();
                // A failure to close the data socket turns the result into 0 even when the file
                // was found.
                result = 0;
            }
            bInStream = null;
            sock = null;
        }
        return result;
    }

	/**
	 * Returns true when readLine completes, including a null at end of stream, and false on any
	 * IOException, such as the 3-second control timeout.
	 */
	private boolean checkFtpResponse() {
		
		String line;
		boolean ret = false;
		long t1 = 0;
		long t2 = 0;
		
		t1 = Calendar.getInstance().getTimeInMillis();
		try {
			Logout.debug("ctrlInput.readLine");
			line = ctrlInput.readLine();
			t2 = Calendar.getInstance().getTimeInMillis();
			Logout.debug("LIST:reply=" + line);
			Logout.debug("duration(ms)=" + (t2 - t1));
			ret = true;
		} catch (IOException e) {
			t2 = Calendar.getInstance().getTimeInMillis();
			Logout.debug("IOException(ctrlInput.readLine)::"+e.getMessage());
			Logout.debug("duration(ms)=" + (t2 - t1));
			e.printStackTrace();
		}

		return ret;
	}

	private int ftpDownload(String dirPath, String fileName){
		if (!isConnect) {
			Logout.err("FTP server is already disconnection for downloading a file.");
			return 0;
		}
		
		int result = 1;
		int readCount;
		String response;
		String subResponse;
		Socket sock = null;
		ByteArrayOutputStream bos = null;
		BufferedInputStream bInStream = null;

		// Cleared first so that a failed call never leaves the previous file for convertCsv.
		binaryData = null;

		try {
			// ストリームクリア
			while (ctrlInput.ready()) {
				ctrlInput.readLine();
			}

			// CWD
			ctrlOutput.println("CWD " + dirPath + "\r\n");
			ctrlOutput.flush();
			response = ctrlInput.readLine();
			subResponse = response.substring(0, 3);
			Logout.debug("CMD:reply=" + response);
			if (!subResponse.equals("200")) {
				Logout.err("FTP:CWD command is wrong.");
				return 0;
			}

			// TYPE
			ctrlOutput.println("TYPE I" + "\r\n");
			ctrlOutput.flush();
			response = ctrlInput.readLine();
			subResponse = response.substring(0, 3);
			Logout.debug("TYPE I:reply=" + response);
			if (!subResponse.equals("200")) {
				Logout.err("FTP:TYPE I command is wrong.");
				return 0;
			}

			String command = "RETR " + fileName;
			if (this.pasvFlg) {
				sock = getDataConnectionPasv(command);
			} else {
				sock = getDataConnectionPort(command);
			}

			//ソケットチェック
			if (sock == null) {
				Logout.err("FTP:Failed to get a data socket.");
				result = 0;
				return result;
			} else {
				sock.setSoTimeout(10000);
			}

			bos = new ByteArrayOutputStream();
			bInStream = new BufferedInputStream(sock.getInputStream());
			byte[] data = new byte[BUFFER_SIZE];
			boolean isData = false;
			// Reads until the server closes the data connection, which makes read return -1. The
			// whole file is held in memory.
			while ((readCount = bInStream.read(data)) > 0) {
				bos.write(data,0,readCount);
				isData = true;
			}

			if(isData){
				binaryData = new byte[bos.size()];
				binaryData = bos.toByteArray();
			} else {
				Logout.info("FTP:There is no target file in the server.");
				result = 2;
			}
		} catch(InterruptedIOException e) {
			Logout.err("FTP:Timed out to recieve a file.");
			result = 0;
		} catch (Exception e) {
			Logout.debug(e.getMessage());
			e.printStackTrace();
			binaryData = null;
			result = 0;
		} finally {
			try {
				// Reads one more control line, the transfer completion reply, even after the early
				// CWD or TYPE returns. An IOException here makes the result 0.
				response = ctrlInput.readLine();
				Logout.debug("RETR:reply=" + response);
				if (null != bInStream){
					bInStream.close();
				}
				if (null != bos) {
					bos.close();
				}
				if (null != sock) {
					sock.close();
				}
			} catch (IOException e) {
				result = 0;
			} finally {
				bInStream = null;
				bos = null;
				sock = null;
			}
		}
		return result;
	}

	/**
	 * Listens on any free local port with a backlog of 1 and sends PORT h1,h2,h3,h4,p1,p2. For
	 * example, port 50000 gives 195,80, since 195*256+80 = 50000. A non-200 PORT reply is only
	 * logged before the command is sent. accept waits 10 seconds and returns null on timeout, and
	 * the listener is closed in every case.
	 */
	private Socket getDataConnectionPort(String command) throws IOException {

		if (!isConnect) {
			throw new IOException();
		}
		Socket result = null;
		String response, subResponse;
		String portMsg = "PORT ";

		ServerSocket serverSock = new ServerSocket(0, 1);

		for (int i = 0; i < 4; i++){
			portMsg += (0xff & localHostAddress[i]) + ",";
		}

		portMsg += (0xff & (serverSock.getLocalPort() / 256)) + ",";
		// Masking with 0xff keeps the low byte, which is the port modulo 256.
		portMsg += (0xff & (serverSock.getLocalPort()));

		ctrlOutput.println(portMsg + "\r\n");
		ctrlOutput.flush();

		response = ctrlInput.readLine();
		subResponse = response.substring(0, 3);
		Logout.debug("PORT:reply=" + response);
		if (!subResponse.equals("200")) {
			Logout.err("FTP:PORT command is wrong.");
		}

		ctrlOutput.println(command + "\r\n");
		ctrlOutput.flush();

		response = ctrlInput.readLine();
		subResponse = response.substring(0, 3);
		Logout.debug(command + ":reply=" + response);

		serverSock.setSoTimeout(10000);
		result = null;
		try{
			result = serverSock.accept();
		} catch (SocketTimeoutException e){
			result = null;
		} finally {
			if (null != serverSock){
				serverSock.close();
			}
		}
		return result;
	}

	/**
	 * Drains buffered control lines, sends PASV, opens a socket to the address and port in the 227
	 * reply, then sends command and reads one reply. Any exception is caught and returns null.
	 */
	private Socket getDataConnectionPasv(String command) throws IOException {
		if (!isConnect) {
			throw new IOException();
		}

		Socket sock = null;
		try {
			//ストリームクリア
			while (ctrlInput.ready()) {
				ctrlInput.readLine();
			}

			// PASV
			String pasv = "PASV";
			ctrlOutput.println(pasv +"\r\n");
			ctrlOutput.flush();

			String line;
			StringBuffer pasvMsg = new StringBuffer();
			line = ctrlInput.readLine();
			Logout.debug("PASV:reply=" + line);
			String subline;
			subline = line.substring(0, 3);
			// Any reply other than 227 leaves pasvMsg empty, so the matcher finds nothing and null
			// is returned.
			if (subline.equals("227")) {
				pasvMsg.append(line);
				pasvMsg.append("\n");
			}
			
			Matcher m = PASV_REPLY_MESSAGE.matcher(pasvMsg.toString());
			// groupCount depends only on the pattern and is 6 here, so the result is decided by
			// find.
			if (!m.find() || m.groupCount() != 6) {
				Logout.err("FTP:PASV command is wrong.");
				return null;
			}

			// The address comes from the reply itself, not from the host used for the control
			// connection.
			String host = m.group(1)+"." + m.group(2)+"." + m.group(3)+"." + m.group(4);
			int port = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));

			Logout.debug("FTP:PASV info[address=" + host + "][port=" + port + "]");
			// The data socket is opened before the command is sent, so the transfer has a
			// connection ready to arrive on.
			sock = new Socket(host, port);

			// コマンド送信
			ctrlOutput.println(command + "\r\n");
			ctrlOutput.flush();

			// サーバーからの応答
			line = ctrlInput.readLine();
			Logout.debug(command + ":reply=" + line);
		} catch (Exception e){
			e.printStackTrace();
			sock = null;
		}

		return sock;
	}

	/**
	 * Chooses a converter by downloadType. Account and power data are decoded into lists and
	 * masked before CSV formatting, and they overwrite the target file. Energy data is converted
	 * directly and appended. Any other type leaves csvText null and returns false.
	 */
	public boolean convertCsv(byte[] binaryData, String downloadType, String savePath, int address, int coreIndex,
			char separator, char decimalPoint, String dateFormat, String tempUnit,
			boolean noAhc, int energyFlg, int mapStart, int mapEnd) {

		String csvText = null;		// CSVデータ
		boolean append = false;
		// ChargeParameter-Accountチェック
		if (downloadType.equals("DOWNLOAD_ACCOUNT")) {
			Logout.debug("ChargeParameter-A-CSV:address["+address+"] core index["+coreIndex+"]convert start.");
			Account account = new Account();
			Vector lst = account.resumeAccountList(binaryData, downloadType);		// バイナリ→オブジェクト化
			Vector lstMsked = account.maskAccountList(lst);		// マスキング処理
			csvText = AccountUtil.makeAccountCSV(address, coreIndex, lstMsked, separator, decimalPoint, dateFormat);
			Logout.debug("ChargeParameter-A-CSV:address["+address+"]core index["+coreIndex+"]convert finish.");
		}
		// ChargeParameter-AccountMチェック
		else if (downloadType.equals("DOWNLOAD_POWER")) {
			Logout.debug("ChargeParameter-MCPA-CSV:address["+address+"]core index["+coreIndex+"]convert start.");
			AccountM account = new AccountM();
			Vector lst = account.resumeAccountMList(binaryData, downloadType);		// バイナリ→オブジェクト化
			Vector lstMsked = account.maskAccountMList(lst);		// マスキング処理
			csvText = AccountUtil.makeAccountMCSV(address, coreIndex, lstMsked, separator, decimalPoint, dateFormat);
			Logout.debug("ChargeParameter-MCPA-CSV:address["+address+"]core index["+coreIndex+"]convert finish.");
		// EnergyManagementチェック
		} else if (downloadType.endsWith("DOWNLOAD_ENERGY")){
			Logout.debug("EnergyManagement-CSV:file name["+savePath+"]convert start.");
			// firstFlg is passed before it is cleared below, so the converter sees true only on
			// the first energy call of a session.
			csvText = EnergyManager.makeEnergyCSV(mapStart, mapEnd, binaryData, separator, decimalPoint, dateFormat, tempUnit,noAhc, energyFlg, firstFlg);		// 電力量バイナリ→CSV化
			Logout.debug("EnergyManagement-CSV:file name["+savePath+"]convert finish.");
			append = true;
			
			// On the first energy call after connectcsv, an existing file at localPath + savePath
			// is deleted so the appended output starts from an empty file.
			if(firstFlg){
				try {
					File file = new File(localPath + savePath);
					if(file.exists()){
						file.delete();
						Logout.debug("EnergyManagement-CSV：Deleted already existed files["+localPath + savePath+"].");
					}
				} catch (Exception e){
					Logout.debug("Energymanagement-CSV：Failed to delete the file - " + e.toString());
					return false;
				}
				firstFlg = false;
			}
		}
		
		if (csvText == null){
			Logout.debug("CSV file is null.");
			return false;
		}
		
		// ファイル保存
		try {
			Logout.debug(localPath + savePath +" start writing.");
			// append is true only for energy data. The other types replace the file's contents.
			try (FileWriter fw = new FileWriter(localPath + savePath, append)) {
				fw.write(csvText);
			}
			Logout.debug(localPath + savePath +" finish writing.");
		} catch (Exception e) {
			Logout.err(e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
