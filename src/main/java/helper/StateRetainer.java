package helper;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;

/**
 * Values kept across configuration changes by key. Kotlin reads and writes them as
 * stateRetainer[key].
 */
public final class StateRetainer extends ViewModel {
    private final HashMap<String, Object> values = new HashMap<>();

    public final Object get(String key) {
        return this.values.get(key);
    }

    public final void set(String key, Object value) {
        this.values.put(key, value);
    }

    /** True until the first value is stored. */
    public final boolean isNew() {
        return this.values.isEmpty();
    }
}
