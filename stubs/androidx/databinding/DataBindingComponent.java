// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime), which no registry here serves:
// the component that generated bindings receive; this app gives its bindings no adapters of their own.
package androidx.databinding;

public interface DataBindingComponent {
}
