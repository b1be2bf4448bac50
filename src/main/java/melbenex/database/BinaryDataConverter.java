/*
 * Splits a byte array into frames and reorders them. Each frame is a 2-byte sequence number
 * followed by FrameLen data bytes. convert checks that the length is a whole number of frames and
 * at most FrameNum frames, then drops each prefix. It then rotates the frame list so output starts
 * at the frame where the sequence numbers break. getVecData returns the resulting Vector of byte
 * arrays, or null until convert succeeds.
 */
package melbenex.database;

import melbenex.logger.Logout;

import java.util.ArrayList;
import java.util.Vector;

/*****************************************************************************
 BinaryDataConverter
 *****************************************************************************/

public class BinaryDataConverter {

	private String CsvType;
	private int FrameLen;
	private int FrameNum;
	private byte[] BinaryData;

	private Vector VecData;
	protected static final int ST_LEN = 2;

	public BinaryDataConverter(String csvtype, int eachFramLen, int frameNum, byte[] data) {
		// init parameter
		this.CsvType = csvtype;
		this.FrameLen = eachFramLen;
		this.FrameNum = frameNum;
		this.VecData = null;
		this.BinaryData = data;
	}

	public boolean convert() {
		String csv_type = CsvType;
		// Each frame is the ST_LEN-byte sequence prefix plus FrameLen data bytes. For example,
		// FrameLen 30 and FrameNum 10 allow at most 320 bytes.
		int frameTotalLen = ST_LEN + FrameLen;
		int maxDataLen = frameTotalLen * FrameNum;
		int dataLen = BinaryData.length;

		// check adjustment data length
		if (dataLen % frameTotalLen != 0) {
			Logout.debug("Warning:" + csv_type + " " + dataLen + "%" + frameTotalLen);
			return false;
		}
		if (dataLen > maxDataLen) {
			Logout.debug("Warning:" + csv_type + " " + dataLen + ">" + maxDataLen);
			return false;
		}

		// check adjustment data length
		if (dataLen > maxDataLen) {
			return false;
		} else {

			try {
				Vector v = new Vector();
				int splitNum = dataLen / frameTotalLen;

				// init parameter
				short checkST = -1;
				short preST = -1;
				int iStartLine = 0;
				ArrayList<byte[]> lineList = new ArrayList(splitNum);
				// check start line
				for (int i = 0; i < splitNum; i++) {
					// start line
					byte[] line_S = new byte[ST_LEN];
					// The high byte is masked to 7 bits below, so sequence numbers run from 0 to
					// 0x7FFF.
					System.arraycopy(BinaryData, frameTotalLen * i, line_S, 0, ST_LEN);
					// data line
					byte[] line_D = new byte[FrameLen];
					System.arraycopy(BinaryData, frameTotalLen * i + ST_LEN, line_D, 0, FrameLen);
					// get start line
					checkST = (short) ((short) (checkST & 0x0) //
							| (short) (line_S[0] << 8 & 0x7F00) //
							| (short) (line_S[1] << 0 & 0xFF) //
					);
					// Consecutive numbers, including the wrap from 0x7FFF to 0, are not breaks.
					// Any other step marks frame i as the start, and the last break found wins.
					// Example: sequences 5,6,2,3 break at i=2, so output order is frames 2,3,0,1.
					if (preST != -1) {
						if (checkST != 0x0 || preST != 0x7FFF) {
							if (checkST - preST != 1) {
								iStartLine = i;
							}
						}
					}
					// add check ST to next
					preST = checkST;

					// add data line to list
					lineList.add(line_D);
				}
				// add to format vector data
				for (int i = iStartLine; i < splitNum; i++) {
					v.addElement(lineList.get(i));
				}
				for (int i = 0; i < iStartLine; i++) {
					v.addElement(lineList.get(i));
				}
				this.VecData = v;
				Logout.debug("Read csvtype:" + csv_type);
				return true;
			} catch (Exception e) {
				Logout.debug(e.getMessage());
				return false;
			}
		}
	}

	public Vector getVecData() {
		return this.VecData;
	}
}
