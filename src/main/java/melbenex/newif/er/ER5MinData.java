/*
 * Wraps one 5-minute record. ERData keeps the 12-byte head, and the next 2500 bytes go into Data,
 * where each getter decodes one big-endian value at a fixed offset. The body is a run of blocks
 * indexed by device address: OC energy, power, COP and outdoor temperature, then IC cooling,
 * heating and room temperatures, then MC, MCT and AHC slots of unit byte plus value. A value whose
 * bytes form its block's sentinel comes back as null, while unit bytes are returned raw.
 */
package melbenex.newif.er;

public class ER5MinData extends ERData {

    /**
     * データ長
     */
    public static final int DATA_LEN = 2500;

    /**
     * データ
     */
    private byte[] Data = new byte[DATA_LEN];

    /**
     * The source array must hold at least HEAD_LEN + DATA_LEN = 2512 bytes; a shorter one makes an
     * arraycopy throw, which ERCate.createERData turns into null.
     */
    public ER5MinData(byte[] head)
    {
        super(head);
        System.arraycopy(head, ERData.HEAD_LEN, Data, 0, DATA_LEN);
    }

    // OC -------------------------------------------------------------------------------------------------------------------------------------
    public Integer getOcElectricEnergy(int oc)
    {
        // Four bytes per OC from offset 0: OC 51 maps to bytes 0-3 and OC 100 to 196-199, ending
        // where the power block at 200 begins; an address below 51 gives a negative index and
        // throws.
        final int pos = 0 + (oc - ERAddress.OC_ADDRESS_MIN) * 4;
        final int elec = changeInt(Data[pos + 0], Data[pos + 1], Data[pos + 2], Data[pos + 3]);
        if (elec == -1) { return null; }
        return new Integer(elec);
    }

    public Integer getOcElectricPower(int oc)
    {
        final int pos = 200 + (oc - ERAddress.OC_ADDRESS_MIN) * 4;
        final int elec = changeInt(Data[pos + 0], Data[pos + 1], Data[pos + 2], Data[pos + 3]);
        if (elec == -1) { return null; }
        return new Integer(elec);
    }

    public Integer getOcCop(int oc)
    {
        // Two bytes per OC at 400-499, read unsigned, so the result is never negative and only
        // 0xFFFF means no value.
        final int pos = 400 + (oc - ERAddress.OC_ADDRESS_MIN) * 2;
        final int cop = changeInt(Data[pos + 0], Data[pos + 1]);
        if (cop == 0xffff) { return null; }
        return new Integer(cop);
    }

    public Short getOcOutTemp(int oc)
    {
        final int pos = 500 + (oc - ERAddress.OC_ADDRESS_MIN) * 2;
        // Signed read: bytes FF 38 give -200, so sub-zero temperatures survive; bytes 7F FF are
        // the no-value mark.
        final short temp = changeShort(Data[pos + 0], Data[pos + 1]);
        if (temp == 0x7fff) { return null; }
        return new Short(temp);
    }

    // IC -------------------------------------------------------------------------------------------------------------------------------------
    public Short getIcSetTempCool(int ic)
    {
        // IC blocks start at IC_ADDRESS_MIN 1, so IC 1 is at 600 and IC 50 at 698; heating and
        // room temperature repeat this at 700 and 800.
        final int pos = 600 + (ic - ERAddress.IC_ADDRESS_MIN) * 2;
        final short temp = changeShort(Data[pos + 0], Data[pos + 1]);
        if (temp == 0x7fff) { return null; }
        return new Short(temp);
    }

    public Short getIcSetTempHeat(int ic)
    {
        final int pos = 700 + (ic - ERAddress.IC_ADDRESS_MIN) * 2;
        final short temp = changeShort(Data[pos + 0], Data[pos + 1]);
        if (temp == 0x7fff) { return null; }
        return new Short(temp);
    }

    public Short getIcRoomTemp(int ic)
    {
        final int pos = 800 + (ic - ERAddress.IC_ADDRESS_MIN) * 2;
        final short temp = changeShort(Data[pos + 0], Data[pos + 1]);
        if (temp == 0x7fff) { return null; }
        return new Short(temp);
    }

    // MC -------------------------------------------------------------------------------------------------------------------------------------
    public byte getMcpDataUnit1(int mc)
    {
        // Each MC owns a 20-byte slot from 900 holding four groups of a unit byte plus a four-byte
        // value, so MC 2 has unit1 at 920, value1 at 921-924, unit2 at 925, up to value4 at
        // 936-939.
        final int pos = 900 +(mc - 1) * 20;
        return Data[pos];
    }

    public Integer getMcpData1(int mc)
    {
        final int pos = 900 +(mc - 1) * 20 + 1;
        final int data = changeInt(Data[pos + 0], Data[pos + 1], Data[pos + 2], Data[pos + 3]);
        if (data == -1) { return null; }
        return new Integer(data);
    }

    public byte getMcpDataUnit2(int mc)
    {
        final int pos = 900 +(mc - 1) * 20 + 5;                     // 1の次は5ずれる
        return Data[pos];
    }

    public Integer getMcpData2(int mc)
    {
        final int pos = 900 +(mc - 1) * 20 + 1 + 5;                 // 1の次は5ずれる
        final int data = changeInt(Data[pos + 0], Data[pos + 1], Data[pos + 2], Data[pos + 3]);
        if (data == -1) { return null; }
        return new Integer(data);
    }

    public byte getMcpDataUnit3(int mc)
    {
        final int pos = 900 +(mc - 1) * 20 + 5 + 5;                 // 2の次も5ずれる
        return Data[pos];
    }

    public Integer getMcpData3(int mc)
    {
        final int pos = 900 +(mc - 1) * 20 + 1 + 5 + 5;             // 2の次も5ずれる
        final int data = changeInt(Data[pos + 0], Data[pos + 1], Data[pos + 2], Data[pos + 3]);
        if (data == -1) { return null; }
        return new Integer(data);
    }

    public byte getMcpDataUnit4(int mc)
    {
        final int pos = 900 + (mc - 1) * 20 + 5 + 5 + 5;            // 3の次も5ずれる
        return Data[pos];
    }

    public Integer getMcpData4(int mc)
    {
        final int pos = 900 + (mc - 1) * 20 + 1 + 5 + 5 + 5;        // 3の次も5ずれる
        final int data = changeInt(Data[pos + 0], Data[pos + 1], Data[pos + 2], Data[pos + 3]);
        if (data == -1) { return null; }
        return new Integer(data);
    }

    // MCT ------------------------------------------------------------------------------------------------------------------------------------
    public byte getMctDataUnit1(int mct)
    {
        // Each MCT owns a 6-byte slot from 1900: unit1, two-byte signed value1, unit2, value2; MCT
        // 1 uses 1900-1905.
        final int pos = 1900 + (mct - 1) * 6;
        return Data[pos];
    }

    public Short getMctData1(int mct)
    {
        final int pos = 1900 + (mct - 1) * 6 + 1;
        final short data = changeShort(Data[pos + 0], Data[pos + 1]);
        if (data == 0x7fff) { return null; }
        return new Short(data);
    }

    public byte getMctDataUnit2(int mct)
    {
        final int pos = 1900 + (mct - 1) * 6 + 3;                   // 1の次は3ずれる
        return Data[pos];
    }

    public Short getMctData2(int mct)
    {
        final int pos = 1900 + (mct - 1) * 6 + 1 + 3;               // 1の次は3ずれる
        final short data = changeShort(Data[pos + 0], Data[pos + 1]);
        if (data == 0x7fff) { return null; }
        return new Short(data);
    }

    // AHC ------------------------------------------------------------------------------------------------------------------------------------
    public byte getAhcDataUnit1(int ahc)
    {
        // AHC 201 maps to 2200-2205 and AHC 250 ends at 2499, the last byte of Data.
        final int pos = 2200 + (ahc - 201) * 6;
        return Data[pos];
    }

    public Short getAhcData1(int ahc)
    {
        final int pos = 2200 + (ahc - 201) * 6 + 1;
        final short data = changeShort(Data[pos + 0], Data[pos + 1]);
        if (data == 0x7fff) { return null; }
        return new Short(data);
    }

    public byte getAhcDataUnit2(int ahc)
    {
        final int pos = 2200 + (ahc - 201) * 6 + 3;                   // 1の次は3ずれる
        return Data[pos];
    }

    public Short getAhcData2(int ahc)
    {
        final int pos = 2200 + (ahc - 201) * 6 + 1 + 3;               // 1の次は3ずれる
        final short data = changeShort(Data[pos + 0], Data[pos + 1]);
        if (data == 0x7fff) { return null; }
        return new Short(data);
    }

    /**
     * shortに変換
     */
    private static short changeShort(byte up, byte down) {
        short res = 0;
        // Masks undo the sign extension of the byte casts; the compound |= then narrows back to
        // short, so 0xFF38 becomes -200.
        res |= ((short)up) << 8 & 0xff00;
        res |= ((short)down) << 0 & 0xff;
        return res;
    }

    /**
     * intに変換
     */
    private static int changeInt(byte up2, byte up, byte down2, byte down)
    {
        int res = 0;
        // Most significant byte first; four 0xFF bytes yield -1, the callers' missing-value mark.
        res |= ((int)up2) << 24 & 0xff000000;
        res |= ((int)up) << 16 & 0xff0000;
        res |= ((int)down2) << 8 & 0xff00;
        res |= ((int)down) << 0 & 0xff;
        return res;
    }

    /**
     * intに変換
     */
    private static int changeInt(byte up, byte down)
    {
        int res = 0;
        // Unlike changeShort the result stays an int, so bytes FF 38 give 65336 instead of -200.
        res |= ((int)up) << 8 & 0xff00;
        res |= ((int)down) << 0 & 0xff;
        return res;
    }

}
