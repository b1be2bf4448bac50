package melbenex.newif.er;

/**
 * エネルギー量データに出て来る、アドレス系の数字のまとめ。
 */
public class ERAddress {

    /**
     * MNETアドレス、最小
     */
    public static final int MNET_ADDRESS_MIN = 0;

    /**
     * MNETアドレス、最大
     */
    public static final int MNET_ADDRESS_MAX = 250;

    /**
     * OCアドレス、最小
     */
    public static final int OC_ADDRESS_MIN = 51;

    /**
     * OCアドレス、最大
     */
    public static final int OC_ADDRESS_MAX = 100;

    /**
     * ICアドレス、最小
     */
    public static final int IC_ADDRESS_MIN = 1;

    /**
     * ICアドレス、最大
     */
    public static final int IC_ADDRESS_MAX = 50;

    /**
     * MCアドレス、最小
     */
    public static final int MC_ADDRESS_MIN = 1;

    /**
     * MCアドレス、最大
     */
    public static final int MC_ADDRESS_MAX = 50;

    /**
     * AHCアドレス、最小
     */
    public static final int AHC_ADDRESS_MIN = 201;

    /**
     * AHCアドレス、最大
     */
    public static final int AHC_ADDRESS_MAX = 250;

}
