package unnamed;

/** The part of the system side that keeps per-user state of the installed packages. */
public interface ISystemServiceManagerService {
    void removeUserId(int userId);

    /**
     * Returns whatever FServiceHolder.get() hands out.
     */
    static ISystemServiceManagerService get() {
        return FServiceHolder.get();
    }
}
