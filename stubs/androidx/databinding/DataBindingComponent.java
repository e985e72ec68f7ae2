package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's DataBindingComponent (androidx databinding-runtime is
 * not served here). The app declares no instance binding adapters, so it has no members: the
 * bindings only pass it along.
 */
public interface DataBindingComponent {
}
