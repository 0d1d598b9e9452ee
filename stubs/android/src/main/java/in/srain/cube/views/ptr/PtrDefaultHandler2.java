// Stand-in for the load-more handler of the ultra-ptr load-more fork (not served): a PtrDefaultHandler
// that is also told when to load the next page; PtrHTFrameLayout (community app) calls onLoadMoreBegin.
package in.srain.cube.views.ptr;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
