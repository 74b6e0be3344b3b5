package unnamed;

public class FileUriExposureFlags {

    // Fixed values are used when the reflected constants are unavailable.
    public static int detectFileUriExposure = RuntimeHelper.strictMode().DETECT_VM_FILE_URI_EXPOSURE() == null ?
            0x00002000 : RuntimeHelper.strictMode().DETECT_VM_FILE_URI_EXPOSURE();

    public static int penaltyDeathOnFileUriExposure = RuntimeHelper.strictMode().PENALTY_DEATH_ON_FILE_URI_EXPOSURE() == null ?
            0x04000000 : RuntimeHelper.strictMode().PENALTY_DEATH_ON_FILE_URI_EXPOSURE();
}
