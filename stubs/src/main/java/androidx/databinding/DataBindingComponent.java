// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served): the
// component the generated bindings receive; no binding adapter in this app needs an instance.
package androidx.databinding;

public interface DataBindingComponent {
}
