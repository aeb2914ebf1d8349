package androidx.databinding;

/**
 * What the data-binding compiler writes for an app whose binding adapters are all static: a
 * component with no adapter instances to supply.
 */
public interface DataBindingComponent {
}
