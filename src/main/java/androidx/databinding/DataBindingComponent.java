package androidx.databinding;

/**
 * The app's binding adapters are all static, so the component that holds instance adapters is empty.
 */
public interface DataBindingComponent {
}
