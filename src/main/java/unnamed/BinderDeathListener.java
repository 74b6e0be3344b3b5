package unnamed;

import android.os.IBinder;

/**
 * Tracks one binder and removes it from the registry when its process dies.
 */
public final class BinderDeathListener implements IBinder.DeathRecipient {
    public final IBinder binder;
    public final FLocationManagerService registry;

    public BinderDeathListener(IBinder binder, FLocationManagerService registry) {
        this.binder = binder;
        this.registry = registry;
    }

    @Override
    public void binderDied() {
        // Drop the dead binder from the registry once its process is gone.
        this.binder.unlinkToDeath(this, 0);
        this.registry.bindings.remove(this.binder);
    }
}
