/*
 * Wraps one target object together with a numeric kind tag and adapts it to many unrelated
 * callback and wrapper interfaces; each method casts target to the type it needs and forwards the
 * call to it. Only c(), onApplyWindowInsets and toString read kind to choose a branch; every other
 * method assumes target already has the matching type, so a holder must be used only through the
 * interfaces that fit the object it was built with. The constructors set kind as follows: 23 for
 * the client, 12 for input content, 11 for ContentInfo, 27 for the toggle group, and 0 with a
 * fresh counter that resolveType uses.
 */
package com.orange;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputContentInfo;
import android.widget.FrameLayout;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.CascadingMenuPopup;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.appcompat.widget.ViewUtils;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ImageCaptureCapabilities;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.core.util.Preconditions;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.common.internal.ByteStreams;
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableBackend;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl;
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendProvider;
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCacheTracker;
import com.facebook.react.CoreModulesPackage;
import com.facebook.react.devsupport.DevInternalSettings$Listener;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerResolver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.a_2;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.common.internal.zaj;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;
import com.google.common.base.Joiner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;

public class TaggedHolder implements OnApplyWindowInsetsListener, MenuItemHoverListener, ViewOwner, ImageCaptureCapabilities, ContentHolder, ActionHolder, WriterCallback, AnimatedDrawableBackendProvider, MemoryCacheTracker, ViewManagerResolver, DevInternalSettings$Listener, zaj, zabz, Continuation, OnTokenCanceledListener, Marker, ShadowHolder, ShadowViewDelegate {

    /**
     * Branch selector. c() and toString treat 11 as ContentInfo, and c() treats any other value as
     * InputContentInfo. onApplyWindowInsets treats 1 as the AppCompat delegate case and any other
     * value as the collapsing toolbar case.
     */
    public int kind;
    /**
     * Every method casts this without checking first, so calling a method whose expected type
     * differs from the wrapped object throws ClassCastException.
     */
    public final Object target;

    public TaggedHolder(a_2 client) {
        this.kind = 23;
        this.target = client;
    }

    public TaggedHolder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The counter starts at 0 and resolveType increments it before use, so the first capture
     * variable made through this holder gets id 1.
     */
    public TaggedHolder() {
        this.kind = 0;
        this.target = new AtomicInteger();
    }

    /**
     * The argument is ignored, so this behaves exactly like the no-argument constructor.
     */
    public TaggedHolder(MathUtil mathUtil) {
        this();
    }

    /**
     * The arguments are passed in the platform order (content URI, description, link URI) to build
     * a new InputContentInfo.
     */
    public TaggedHolder(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 12;
        this.target = new InputContentInfo(uri, clipDescription, uri2);
    }

    /**
     * The cast runs at construction, so an argument of the wrong type fails here rather than on a
     * later accessor call.
     */
    public TaggedHolder(Object target) {
        this.kind = 12;
        this.target = (InputContentInfo) target;
    }

    /**
     * A null ContentInfo is rejected at once with NullPointerException.
     */
    public TaggedHolder(ContentInfo contentInfo) {
        this.kind = 11;
        this.target = Preconditions.checkNotNull(contentInfo);
    }

    public TaggedHolder(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(materialButtonToggleGroup, 27);
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void b(int i) {
    }

    /**
     * Kind 11 reads the link URI from ContentInfo. Every other kind, 23 or 0 included, takes the
     * InputContentInfo cast.
     */
    @Override
    public final Uri c() {
        switch (this.kind) {
            case 11:
                return ((ContentInfo) this.target).getLinkUri();
            default:
                return ((InputContentInfo) this.target).getLinkUri();
        }
    }

    @Override
    public final Object d() {
        return (InputContentInfo) this.target;
    }

    @Override
    public final Uri e() {
        return ((InputContentInfo) this.target).getContentUri();
    }

    /**
     * f, g, getExtras, getFlags and h all assume a kind 11 holder wrapping a ContentInfo.
     */
    @Override
    public final ContentInfo f() {
        return (ContentInfo) this.target;
    }

    @Override
    public final int g() {
        return ((ContentInfo) this.target).getSource();
    }

    /**
     * The factory's g field is created on the first call and then reused by later calls. The
     * factory's d flag becomes the downscale-frames argument of each new backend.
     */
    @Override // com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendProvider
    public final AnimatedDrawableBackend get(AnimatedImageResult animatedImageResult, Rect rect) {
        AnimatedFactoryV2Impl animatedFactoryV2Impl = (AnimatedFactoryV2Impl) this.target;
        if (animatedFactoryV2Impl.g == null) {
            animatedFactoryV2Impl.g = new AnimatedDrawableUtil();
        }
        AnimatedDrawableUtil animatedDrawableUtil = animatedFactoryV2Impl.g;
        boolean downscaleFrames = animatedFactoryV2Impl.d;
        return new AnimatedDrawableBackendImpl(animatedDrawableUtil, animatedImageResult, rect, downscaleFrames);
    }

    @Override
    public final ClipDescription getDescription() {
        return ((InputContentInfo) this.target).getDescription();
    }

    @Override
    public final Bundle getExtras() {
        return ((ContentInfo) this.target).getExtras();
    }

    @Override
    public final int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    /**
     * Both getHeight and getWidth return the values from the button's most recent measure pass.
     */
    @Override
    public final int getHeight() {
        return ((ExtendedFloatingActionButton) this.target).getMeasuredHeight();
    }

    /**
     * Float division keeps half pixels, so a size of 56 gives 28.0 and a size of 55 gives 27.5.
     */
    @Override // com.google.android.material.shadow.ShadowViewDelegate
    public final float getRadius() {
        return ((FloatingActionButton) this.target).getSizeDimension() / 2.0f;
    }

    /**
     * The result always contains 0. It also contains 1 only when the camera info is a
     * CameraInfoInternal whose formats include JPEG_R, so a plain CameraInfo yields just {0}.
     */
    @Override // androidx.camera.core.ImageCaptureCapabilities
    public final Set getSupportedOutputFormats() {
        HashSet hashSet = new HashSet();
        hashSet.add(0);
        CameraInfo cameraInfo = (CameraInfo) this.target;
        if (cameraInfo instanceof CameraInfoInternal ? ((CameraInfoInternal) cameraInfo).getSupportedOutputFormats().contains(Integer.valueOf(ImageFormat.JPEG_R)) : false) {
            hashSet.add(1);
        }
        return hashSet;
    }

    /**
     * Both resolver methods forward to the package's a field, which must be non-null.
     */
    @Override // com.facebook.react.uimanager.ViewManagerResolver
    public final ViewManager getViewManager(String name) {
        return ((CoreModulesPackage) this.target).a.createViewManager(name);
    }

    @Override // com.facebook.react.uimanager.ViewManagerResolver
    public final Collection getViewManagerNames() {
        return ((CoreModulesPackage) this.target).a.getViewManagerNames();
    }

    @Override
    public final int getWidth() {
        return ((ExtendedFloatingActionButton) this.target).getMeasuredWidth();
    }

    @Override
    public final ClipData h() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * Asks the platform for temporary read access to the content URI. k() releases that access.
     */
    @Override
    public final void i() {
        ((InputContentInfo) this.target).requestPermission();
    }

    /**
     * Camera infos that are not CameraInfoInternal report false. isPostviewSupported below follows
     * the same rule.
     */
    @Override // androidx.camera.core.ImageCaptureCapabilities
    public final boolean isCaptureProcessProgressSupported() {
        CameraInfo cameraInfo = (CameraInfo) this.target;
        if (cameraInfo instanceof CameraInfoInternal) {
            return ((CameraInfoInternal) cameraInfo).isCaptureProcessProgressSupported();
        }
        return false;
    }

    @Override // com.google.android.material.shadow.ShadowViewDelegate
    public final boolean isCompatPaddingEnabled() {
        return ((FloatingActionButton) this.target).k;
    }

    @Override // com.google.android.gms.common.internal.zaj
    public final boolean isConnected() {
        return ((zabe) this.target).isConnected();
    }

    @Override // androidx.camera.core.ImageCaptureCapabilities
    public final boolean isPostviewSupported() {
        CameraInfo cameraInfo = (CameraInfo) this.target;
        if (cameraInfo instanceof CameraInfoInternal) {
            return ((CameraInfoInternal) cameraInfo).isPostviewSupported();
        }
        return false;
    }

    /**
     * -2 is WRAP_CONTENT, so the view is sized to its content in both directions.
     */
    @Override
    public final ViewGroup.LayoutParams j() {
        return new ViewGroup.LayoutParams(-2, -2);
    }

    @Override
    public final void k() {
        ((InputContentInfo) this.target).releasePermission();
    }

    // Rebuilds the type, replacing wildcards without lower bounds by fresh capture type variables.
    public final Type resolveType(Type type) {
        // A null type fails immediately instead of deep inside the recursion.
        com.google.common.base.Preconditions.checkNotNull(type);
        // Classes and type variables come back unchanged. The bounds of a type variable are not
        // visited.
        if (type instanceof Class) {
            return type;
        }
        if (type instanceof TypeVariable) {
            return type;
        }
        // Only the component type is rebuilt, so T[] and String[] keep their shape.
        if (type instanceof GenericArrayType) {
            return TypeFactory.newArrayType(resolveType(((GenericArrayType) type).getGenericComponentType()));
        }
        // The owner and each argument are resolved recursively, and a null owner stays null. For
        // example, Map<? extends Number, String> becomes Map with a capture variable in place of
        // the first argument and String unchanged.
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type ownerType = parameterizedType.getOwnerType();
            Type resolvedOwner = ownerType == null ? null : resolveType(ownerType);
            Class rawType = (Class) parameterizedType.getRawType();
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            Type[] resolvedArguments = new Type[actualTypeArguments.length];
            for (int i = 0; i < actualTypeArguments.length; i++) {
                resolvedArguments[i] = resolveType(actualTypeArguments[i]);
            }
            return TypeFactory.newParameterizedTypeWithOwner(resolvedOwner, rawType, resolvedArguments);
        }
        // Only wildcards can reach this point; any other Type implementation is rejected with
        // AssertionError.
        if (!(type instanceof WildcardType)) {
            throw new AssertionError("must have been one of the known types");
        }
        WildcardType wildcardType = (WildcardType) type;
        // Wildcards that have a lower bound (? super X) are returned unchanged.
        if (wildcardType.getLowerBounds().length == 0) {
            Type[] upperBounds = wildcardType.getUpperBounds();
            // Each captured wildcard advances the shared counter. Resolving the same type twice
            // therefore yields differently named variables, and the cast holds only for
            // no-argument holders.
            int captureId = ((AtomicInteger) this.target).incrementAndGet();
            // Joiner uses each bound's toString, so a bound of Number produces "capture#1-of ?
            // extends class java.lang.Number". Multiple bounds are joined with '&'.
            String bounds = Joiner.on('&').join(upperBounds);
            type = TypeFactory.newTypeVariable(TaggedHolder.class, "capture#" + captureId + "-of ? extends " + bounds, wildcardType.getUpperBounds());
        }
        return type;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        boolean layoutChanged;
        CollapsingToolbarLayout collapsingToolbarLayout;
        switch (this.kind) {
            case 1:
                // The incoming top inset is kept so the method can detect at the end whether
                // newInsetTop was lowered.
                int systemWindowInsetTop = windowInsetsCompat.getSystemWindowInsetTop();
                AppCompatDelegateImpl appCompatDelegateImpl = (AppCompatDelegateImpl) this.target;
                appCompatDelegateImpl.getClass();
                int newInsetTop = windowInsetsCompat.getSystemWindowInsetTop();
                View contentView = appCompatDelegateImpl.v;
                int guardVisibility = 0;
                boolean showStatusGuard = false;
                // Without a content view that has margin params, the branch is skipped,
                // showStatusGuard stays false, and any existing guard is hidden below.
                if (contentView != null && (contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) appCompatDelegateImpl.v.getLayoutParams();
                    boolean isShown = appCompatDelegateImpl.v.isShown();
                    layoutChanged = true;
                    if (isShown) {
                        // The two rects are allocated once and reused on later inset passes.
                        if (appCompatDelegateImpl.d0 == null) {
                            appCompatDelegateImpl.d0 = new Rect();
                            appCompatDelegateImpl.e0 = new Rect();
                        }
                        Rect insets = appCompatDelegateImpl.d0;
                        Rect localInsets = appCompatDelegateImpl.e0;
                        insets.set(windowInsetsCompat.getSystemWindowInsetLeft(), windowInsetsCompat.getSystemWindowInsetTop(), windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
                        // The view B is allowed to adjust the window insets, and the adjusted top,
                        // left and right values in insets become the content margins.
                        ViewUtils.computeFitSystemWindows(appCompatDelegateImpl.B, insets, localInsets);
                        int top = insets.top;
                        int left = insets.left;
                        int right = insets.right;
                        WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(appCompatDelegateImpl.B);
                        // Root insets are null when B is not attached, so in that case the guard
                        // gets zero side margins.
                        int systemWindowInsetLeft = rootWindowInsets == null ? 0 : rootWindowInsets.getSystemWindowInsetLeft();
                        int systemWindowInsetRight = rootWindowInsets == null ? 0 : rootWindowInsets.getSystemWindowInsetRight();
                        // Margins are written only when a value differs. layoutChanged records
                        // whether setLayoutParams is needed further down.
                        if (marginLayoutParams.topMargin != top || marginLayoutParams.leftMargin != left || marginLayoutParams.rightMargin != right) {
                            marginLayoutParams.topMargin = top;
                            marginLayoutParams.leftMargin = left;
                            marginLayoutParams.rightMargin = right;
                        } else {
                            layoutChanged = false;
                        }
                        Context context = appCompatDelegateImpl.k;
                        // A guard is created only when the top margin is positive and none exists
                        // yet. An existing guard is instead resized to the top margin and the root
                        // side insets, but only if any of those values differ.
                        if (top <= 0 || appCompatDelegateImpl.D != null) {
                            View statusGuard = appCompatDelegateImpl.D;
                            if (statusGuard != null) {
                                ViewGroup.MarginLayoutParams guardLayoutParams = (ViewGroup.MarginLayoutParams) statusGuard.getLayoutParams();
                                if (guardLayoutParams.height != marginLayoutParams.topMargin || guardLayoutParams.leftMargin != systemWindowInsetLeft || guardLayoutParams.rightMargin != systemWindowInsetRight) {
                                    guardLayoutParams.height = marginLayoutParams.topMargin;
                                    guardLayoutParams.leftMargin = systemWindowInsetLeft;
                                    guardLayoutParams.rightMargin = systemWindowInsetRight;
                                    appCompatDelegateImpl.D.setLayoutParams(guardLayoutParams);
                                }
                            }
                        } else {
                            // The new guard starts as GONE (8) and is made visible further down.
                            // Its params are MATCH_PARENT width, a height equal to the top margin,
                            // and gravity 51 (TOP|LEFT). Index -1 appends it as the last child of
                            // B.
                            appCompatDelegateImpl.D = new View(context);
                            appCompatDelegateImpl.D.setVisibility(8);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                            layoutParams.leftMargin = systemWindowInsetLeft;
                            layoutParams.rightMargin = systemWindowInsetRight;
                            appCompatDelegateImpl.B.addView(appCompatDelegateImpl.D, -1, layoutParams);
                        }
                        View statusGuard = appCompatDelegateImpl.D;
                        // The guard is considered shown whenever one exists.
                        showStatusGuard = statusGuard != null;
                        // The color is picked only while the guard is not yet visible. Flag 8192
                        // is the light status bar flag, which selects the light guard color.
                        if (showStatusGuard && statusGuard.getVisibility() != 0) {
                            View guard = appCompatDelegateImpl.D;
                            boolean lightStatusBar = (ViewCompat.getWindowSystemUiVisibility(guard) & 8192) != 0;
                            guard.setBackgroundColor(lightStatusBar ? ContextCompat.getColor(context, R.color.abc_decor_view_status_guard_light) : ContextCompat.getColor(context, R.color.abc_decor_view_status_guard));
                        }
                        if (!appCompatDelegateImpl.I && showStatusGuard) {
                            newInsetTop = 0;
                        }
                    } else {
                        // When the content view is not shown, its top margin is reset to 0, and
                        // only a non-zero margin counts as a layout change.
                        if (marginLayoutParams.topMargin != 0) {
                            marginLayoutParams.topMargin = 0;
                        } else {
                            layoutChanged = false;
                        }
                    }
                    if (layoutChanged) {
                        appCompatDelegateImpl.v.setLayoutParams(marginLayoutParams);
                    }
                }
                // The guard becomes VISIBLE (0) when shown and GONE (8) otherwise.
                View statusGuardView = appCompatDelegateImpl.D;
                if (statusGuardView != null) {
                    if (!showStatusGuard) {
                        guardVisibility = 8;
                    }
                    statusGuardView.setVisibility(guardVisibility);
                }
                return ViewCompat.onApplyWindowInsets(view, systemWindowInsetTop != newInsetTop ? windowInsetsCompat.replaceSystemWindowInsets(windowInsetsCompat.getSystemWindowInsetLeft(), newInsetTop, windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom()) : windowInsetsCompat);
            default:
                // The insets are stored only when the layout fits system windows, otherwise null
                // is stored. requestLayout runs only when the stored value changes, and the system
                // window insets are consumed either way.
                collapsingToolbarLayout = (CollapsingToolbarLayout) this.target;
                WindowInsetsCompat fittedInsets = ViewCompat.getFitsSystemWindows(collapsingToolbarLayout) ? windowInsetsCompat : null;
                if (!ObjectsCompat.equals(collapsingToolbarLayout.w, fittedInsets)) {
                    collapsingToolbarLayout.w = fittedInsets;
                    collapsingToolbarLayout.requestLayout();
                }
                return windowInsetsCompat.consumeSystemWindowInsets();
        }
    }

    /**
     * Keys are cast to CacheKey, so the hit, miss and put callbacks accept only CacheKey
     * instances.
     */
    @Override // com.facebook.imagepipeline.cache.MemoryCacheTracker
    public final void onCacheHit(Object key) {
        ((ImageCacheStatsTracker) this.target).onBitmapCacheHit((CacheKey) key);
    }

    @Override // com.facebook.imagepipeline.cache.MemoryCacheTracker
    public final void onCacheMiss(Object key) {
        ((ImageCacheStatsTracker) this.target).onBitmapCacheMiss((CacheKey) key);
    }

    @Override // com.facebook.imagepipeline.cache.MemoryCacheTracker
    public final void onCachePut(Object key) {
        ((ImageCacheStatsTracker) this.target).onBitmapCachePut((CacheKey) key);
    }

    /**
     * On cancellation, the cancellation token forwards to c() on the completion source's a field.
     */
    @Override // com.google.android.gms.tasks.OnTokenCanceledListener
    public final void onCanceled() {
        ((TaskCompletionSource) this.target).a.c();
    }

    @Override // com.facebook.react.devsupport.DevInternalSettings$Listener
    public final void onInternalSettingsChanged() {
    }

    /**
     * Passing null clears every pending callback on the handler, including the delayed hover
     * action posted for another menu.
     */
    @Override // androidx.appcompat.widget.MenuItemHoverListener
    public final void onItemHoverEnter(MenuBuilder menuBuilder, MenuItem menuItem) {
        Handler handler;
        CascadingMenuPopup cascadingMenuPopup = (CascadingMenuPopup) this.target;
        handler = cascadingMenuPopup.g;
        handler.removeCallbacksAndMessages(null);
        // This linear search finds the hovered menu's position among the cascading entries and
        // leaves -1 when the menu is not listed.
        int size = cascadingMenuPopup.i.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            }
            if (menuBuilder == ((CascadingMenuEntry) cascadingMenuPopup.i.get(i)).b) {
                break;
            } else {
                i++;
            }
        }
        if (i != -1) {
            // The runnable receives the entry after the hovered one, or null when the hovered menu
            // is last. With three entries, hovering in index 2 passes null.
            int nextIndex = i + 1;
            // The menu is used as the message token, which lets onItemHoverExit cancel just this
            // action if the pointer leaves within the 200 ms delay.
            cascadingMenuPopup.g.postAtTime(new HoverRunnable(0, this, nextIndex < cascadingMenuPopup.i.size() ? (CascadingMenuEntry) cascadingMenuPopup.i.get(nextIndex) : null, menuItem, menuBuilder), menuBuilder, SystemClock.uptimeMillis() + 200);
        }
    }

    @Override // androidx.appcompat.widget.MenuItemHoverListener
    public final void onItemHoverExit(MenuBuilder menuBuilder, MenuItem menuItem) {
        Handler handler;
        CascadingMenuPopup cascadingMenuPopup = (CascadingMenuPopup) this.target;
        handler = cascadingMenuPopup.g;
        // Only callbacks posted with this menu as the token are removed, so other menus' pending
        // work is left alone.
        handler.removeCallbacksAndMessages(menuBuilder);
    }

    @Override // com.google.android.material.shadow.ShadowViewDelegate
    public final void setBackgroundDrawable(Drawable drawable) {
        // A null drawable is ignored and the button's current background stays in place.
        if (drawable != null) {
            FloatingActionButton.a((FloatingActionButton) this.target, drawable);
        }
    }

    /**
     * The shadow insets are stored in l, and the padding adds the image offset i to each side. For
     * example, a shadow of 4 with i of 8 gives padding of 12.
     */
    @Override // com.google.android.material.shadow.ShadowViewDelegate
    public final void setShadowPadding(int left, int top, int right, int bottom) {
        ((FloatingActionButton) this.target).l.set(left, top, right, bottom);
        FloatingActionButton floatingActionButton = (FloatingActionButton) this.target;
        floatingActionButton.setPadding(left + floatingActionButton.i, top + floatingActionButton.i, right + floatingActionButton.i, bottom + floatingActionButton.i);
    }

    /**
     * The task argument is ignored. Results are collected from the wrapped tasks in iteration
     * order, and getResult throws if any of them has not completed successfully.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        ArrayList arrayList = new ArrayList();
        for (Task pendingTask : (Collection<Task>) this.target) {
            arrayList.add(pendingTask.getResult());
        }
        return arrayList;
    }

    @Override
    public final String toString() {
        // Only kind 11 prints the ContentInfoCompat wrapper form. Other kinds fall back to
        // Object's default string.
        switch (this.kind) {
            case 11:
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    @Override // com.facebook.cache.common.WriterCallback
    public final void write(OutputStream outputStream) throws IOException {
        // The bytes of the wrapped stream, from its current position onward, are copied into the
        // given output.
        ByteStreams.copy((InputStream) this.target, outputStream);
    }

    /**
     * The connection result is recorded and a_2.d is run under the client's lock, and the finally
     * block releases the lock even if d throws.
     */
    @Override
    public final void zaa(ConnectionResult connectionResult) {
        a_2 client = (a_2) this.target;
        Lock lock = client.m;
        lock.lock();
        try {
            client.k = connectionResult;
            a_2.d(client);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A successful connection is recorded as RESULT_SUCCESS and goes through the same locked a_2.d
     * path as a failure.
     */
    @Override
    public final void zab(Bundle bundle) {
        a_2 client = (a_2) this.target;
        client.m.lock();
        try {
            client.k = ConnectionResult.RESULT_SUCCESS;
            a_2.d(client);
        } finally {
            client.m.unlock();
        }
    }

    @Override
    public final void zac(int cause, boolean flag) {
        a_2 client = (a_2) this.target;
        Lock lock = client.m;
        lock.lock();
        try {
            // Flag l alternates on each suspension. When l is set, it is cleared, the suspension
            // is forwarded to b, and k and j are reset. When l is not set, it is set and d is
            // notified.
            if (client.l) {
                client.l = false;
                client.b.zac(cause, flag);
                client.k = null;
                client.j = null;
            } else {
                client.l = true;
                client.d.onConnectionSuspended(cause);
            }
        } finally {
            client.m.unlock();
        }
    }
}
