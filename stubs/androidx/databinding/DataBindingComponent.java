package androidx.databinding;

/**
 * Stand-in for the data binding runtime's component interface: this app binds no custom
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
