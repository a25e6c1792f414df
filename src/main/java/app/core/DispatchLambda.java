/*
 * A one-argument function object whose invoke body is picked by the integer kind, with four
 * untyped slots whose meaning depends on that kind. Kind 0 attaches and binds a field view. Kind 1
 * rewrites the stored per-app policies and excluded apps, saves both to shared preferences and
 * asks a running VPN service to rebuild. Kind 2 starts flow observation, kinds 3 and 4 start a
 * text input session and handle taps on an editor, and kind 5 advances a group of item animations
 * per frame. Kind 6 registers a lifecycle observer, and any other kind emits lazy-list items. Each
 * slot object must have exactly the type the chosen kind casts it to, or invoke throws
 * ClassCastException.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvivel.vpn.AdVpnService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

/** One-argument callback whose body is chosen by {@code kind}. */
public final class DispatchLambda extends Lambda implements Function1 {
    /**
     * Selects the branch of invoke. Values 0 to 6 have their own case, and anything else takes the
     * default lazy-list branch.
     */
    public final int kind;
    /**
     * The four slots are typed only by the casts in invoke, so their meaning changes with kind.
     * For kind 1 they hold the app entry, the context, the policy-set state and the excluded-set
     * state.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * super(1) gives the Kotlin Lambda an arity of one. The kind comes last here, after the four
     * slots.
     */
    public DispatchLambda(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        super(1);
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ComposeScope composeScope = (ComposeScope) obj;
                FieldView fieldView = (FieldView) this.first;
                // Adds the view to its own parent with its stored layout params before binding, so
                // the view is already attached when bind runs. The result wraps the view with tag
                // 3.
                fieldView.parent.addView(fieldView, fieldView.params);
                fieldView.bind((FieldState) this.second, (String) this.third, (InputOptions) this.fourth);
                return new ActionResult(3, fieldView);
            case 1:
                // Store the chosen policy for the app and rebuild the VPN if it is running.
                PolicyDecision appPolicy = (PolicyDecision) obj;
                Intrinsics.checkNotNullParameter(appPolicy, "nextPolicy");
                Set encoded = (Set) ((StateHolder) this.third).getValue();
                Set legacyExcluded = (Set) ((StateHolder) this.fourth).getValue();
                AppEntry appEntry = (AppEntry) this.first;
                String packageName = appEntry.packageName;
                Intrinsics.checkNotNullParameter(encoded, "encoded");
                Intrinsics.checkNotNullParameter(legacyExcluded, "legacyExcluded");
                // Keeps every entry whose part before '=' is not this package. substringBefore
                // returns the whole string when there is no '=', so a bare entry equal to the
                // package name is dropped too. Example: for package a.b, the entries "a.b=2" and
                // "a.b" go and "c.d=1" stays.
                ArrayList kept = new ArrayList();
                for (Object next : encoded) {
                    if (!StringsKt.substringBefore((String) next, '=', (String) next).equals(packageName)) {
                        kept.add(next);
                    }
                }
                Set policies = CollectionsKt.toMutableSet(kept);
                // A BLOCK decision leaves the app with no entry at all. Any other decision appends
                // "package=code", so each package ends with at most one entry.
                if (appPolicy != PolicyDecision.BLOCK) {
                    policies.add(packageName + "=" + appPolicy.code);
                }
                // The package is removed from the legacy set first, so whether it stays excluded
                // depends only on what combine derives from the new policies.
                HashSet excluded = ServerNameList.combine(policies, SetsKt.minus(legacyExcluded, packageName));
                ((StateHolder) this.third).setValue(policies);
                ((StateHolder) this.fourth).setValue(excluded);
                // Both sets are copied into fresh HashSets before putStringSet, and apply writes
                // in the background. The two edits use separate editors on the same private
                // preferences file.
                SharedPreferences.Editor policiesEdit = ((Context) this.second).getSharedPreferences("talvivel", Context.MODE_PRIVATE).edit();
                policiesEdit.putStringSet("app_policies", new HashSet(policies));
                policiesEdit.apply();
                SharedPreferences.Editor excludedEdit = ((Context) this.second).getSharedPreferences("talvivel", Context.MODE_PRIVATE).edit();
                excludedEdit.putStringSet("excluded_apps", new HashSet(excluded));
                excludedEdit.apply();
                Context context = (Context) this.second;
                // A rebuild is requested only when the service's static flag says it is running. A
                // failure to start the service is logged and not rethrown, so the stored choice
                // stands either way.
                if (AdVpnService.vpnRunning) {
                    try {
                        context.startService(new Intent(context, AdVpnService.class).setAction("com.talvivel.REBUILD_VPN"));
                    } catch (Throwable th) {
                        ErrorLog.logException(th);
                    }
                }
                return Unit.INSTANCE;
            case 2:
                ReceiverScope receiverScope = (ReceiverScope) obj;
                // Passes the two functions and two states to Flows.observe. This is the branch the
                // four-argument constructor builds.
                Intrinsics.checkNotNullParameter(receiverScope, "$this$$receiver");
                Flows.observe((Function1) this.first, (Function1) (Lambda) this.second, (StateHolder) this.third, (StateHolder) this.fourth);
                return Unit.INSTANCE;
            case 3:
                ComposeScope composeScope2 = (ComposeScope) obj;
                EditorState editorState = (EditorState) this.second;
                InputSession inputSession = (InputSession) this.first;
                // Input starts only when a session object exists and the editor has focus.
                // Otherwise nothing changes, but the completion marker is still returned.
                if (inputSession != null && editorState.isFocused()) {
                    EditorValue textFieldValue = (EditorValue) this.third;
                    LayoutHolder layoutHolder = editorState.layoutHolder;
                    Listener listener = (Listener) this.fourth;
                    StateSink stateSink = editorState.textState;
                    StateSink stateSink2 = editorState.selectionState;
                    // The holder is created empty and filled at the end, so the callback built now
                    // can reach the session that is created afterwards.
                    Ref.ObjectRef sessionHolder = new Ref.ObjectRef();
                    Callback callback = new Callback(layoutHolder, stateSink, sessionHolder, 18);
                    SessionRequest sessionRequest = inputSession.request;
                    // The request is filled in before StartInput is sent, so the value, listener,
                    // callback and selection state are in place when input begins.
                    sessionRequest.started = true;
                    sessionRequest.value = textFieldValue;
                    sessionRequest.listener = listener;
                    sessionRequest.callback = callback;
                    sessionRequest.selection = stateSink2;
                    sessionRequest.send(EditCommand.StartInput);
                    Session session = new Session(inputSession, sessionRequest);
                    // The same session goes to the input session, the callback's holder and the
                    // editor, so each of them can reach it.
                    inputSession.sessionRef.set(session);
                    sessionHolder.element = session;
                    editorState.session = session;
                }
                return new CompletionMarker(1);
            case 4:
                // The argument is a packed offset; its raw long is carried on as j.
                long j = ((PackedOffset) obj).value;
                EditorState textContentManager = (EditorState) this.first;
                Dismisser dismisser = (Dismisser) this.second;
                // A tap on an unfocused editor dismisses. On a focused editor the keyboard is
                // shown again, but only when the connection's input session still holds a live
                // session.
                if (!textContentManager.isFocused()) {
                    dismisser.dismiss();
                } else {
                    ConnectionHandle connectionHandle = textContentManager.connection;
                    if (connectionHandle != null) {
                        InputSession inputSession2 = ((SessionConnection) connectionHandle).inputSession;
                        if (((Session) inputSession2.sessionRef.get()) != null) {
                            inputSession2.request.send(EditCommand.ShowKeyboard);
                        }
                    }
                }
                if (textContentManager.isFocused()) {
                    // Outside selection mode the tap moves the caret. The layout offset at j is
                    // mapped and written as a collapsed range (offset 7 gives 7..7), copying the
                    // rest of the current value, and cursor mode is set only for non-empty text.
                    // In selection mode the packed offset is forwarded to the gate instead.
                    if (textContentManager.getMode() != SelectionMode.Selection) {
                        LayoutSnapshot layout = textContentManager.getLayout();
                        if (layout != null) {
                            OffsetMapper offsetMapper = (OffsetMapper) this.fourth;
                            LayoutHolder layoutHolder2 = textContentManager.layoutHolder;
                            StateSink stateSink3 = textContentManager.textState;
                            int offset = offsetMapper.map(layout.offsetOf(j, true));
                            stateSink3.set(EditorValue.copy((EditorValue) layoutHolder2.value, null, ErrorLog.rangeOf(offset, offset), 5));
                            if (((AnnotatedText) textContentManager.textDelegate.text).text.length() > 0) {
                                textContentManager.modeState.setValue(SelectionMode.Cursor);
                            }
                        }
                    } else {
                        ((Gate) this.third).emit(new PackedOffset(j));
                    }
                }
                return Unit.INSTANCE;
            case 5:
                // obj is the frame time. When the shared animated value is present, its value
                // serves as the clock; otherwise the frame time itself does.
                long longValue = ((Number) obj).longValue();
                FrameScale spring = (FrameScale) this.third;
                FrameScope coroutineScope = (FrameScope) this.fourth;
                AnimationGroup animationGroup = (AnimationGroup) this.second;
                AnimatedValue animatedValue = (AnimatedValue) ((StateHolder) this.first).getValue();
                long longValue2 = animatedValue != null ? ((Number) animatedValue.getValue()).longValue() : longValue;
                ItemList itemList = animationGroup.items;
                // Restart every item when first run or when the frame scale changed.
                if (animationGroup.startTime == Long.MIN_VALUE || spring.frames != FrameTime.toFrames(coroutineScope.frameTime())) {
                    // Long.MIN_VALUE marks a group that has never run. Its start time becomes this
                    // frame, and each item is flagged to take a fresh start offset when it is next
                    // advanced.
                    animationGroup.startTime = longValue;
                    final int i = itemList.size;
                    if (i > 0) {
                        Object[] objArr = itemList.array;
                        int i2 = 0;
                        do {
                            ((ItemAnimator) objArr[i2]).needsReset = true;
                            i2++;
                        } while (i2 < i);
                    }
                    // Storing the new scale means the restart happens only once per change.
                    spring.frames = FrameTime.toFrames(coroutineScope.frameTime());
                }
                // At a scale of zero no elapsed time is computed. Each item is set to its spec's
                // initial value and flagged for reset, and isRunning is left untouched.
                if (spring.frames == 0.0f) {
                    final int i3 = itemList.size;
                    if (i3 > 0) {
                        int i4 = 0;
                        Object[] objArr2 = itemList.array;
                        do {
                            ItemAnimator itemAnimator = (ItemAnimator) objArr2[i4];
                            Object obj2 = itemAnimator.spec.initialValue;
                            itemAnimator.valueState.setValue(obj2);
                            itemAnimator.needsReset = true;
                            i4++;
                        } while (i4 < i3);
                    }
                } else {
                    // Elapsed clock time is divided by the float scale and truncated to long.
                    // Example: 32 units elapsed at scale 2.0 gives 16.
                    long j2 = (long) ((longValue2 - animationGroup.startTime) / spring.frames);
                    final int i5 = itemList.size;
                    boolean z = true;
                    if (i5 > 0) {
                        int i6 = 0;
                        boolean z2 = true;
                        Object[] objArr3 = itemList.array;
                        do {
                            ItemAnimator itemAnimator2 = (ItemAnimator) objArr3[i6];
                            if (!itemAnimator2.done) {
                                itemAnimator2.ownerState.flag.setValue(Boolean.FALSE);
                                // An item flagged for reset takes the current elapsed time as its
                                // origin, so its own time j3 starts at 0 on this frame.
                                if (itemAnimator2.needsReset) {
                                    itemAnimator2.needsReset = false;
                                    itemAnimator2.startOffset = j2;
                                }
                                long j3 = j2 - itemAnimator2.startOffset;
                                Object valueAt = itemAnimator2.spec.valueAt(j3);
                                itemAnimator2.valueState.setValue(valueAt);
                                itemAnimator2.done = AnimationSpecs.isFinished(itemAnimator2.spec, j3);
                            }
                            // z2 stays true only if every item, including those finished earlier,
                            // is done. An empty list counts as all done, so isRunning becomes
                            // false.
                            if (!itemAnimator2.done) {
                                z2 = false;
                            }
                            i6++;
                        } while (i6 < i5);
                        z = z2;
                    }
                    animationGroup.isRunning.setValue(Boolean.valueOf(!z));
                }
                return Unit.INSTANCE;
            case 6:
                Intrinsics.checkNotNullParameter((ComposeScope) obj, "$this$DisposableEffect");
                // The observer is built from the settings view model, scope and context, then
                // added to the owner's lifecycle. The result keeps the owner and the observer
                // together with tag 4.
                SettingsLifecycleObserver observer = new SettingsLifecycleObserver((SettingsViewModel) this.second, (CoroutineScope) this.third, (Context) this.fourth);
                OwnerLifecycle lifecycle = ((Owner) this.first).lifecycle();
                lifecycle.addObserver(observer);
                return new DisposableResult((Owner) this.first, 4, observer);
            default:
                LazyListScope lazyListScope = (LazyListScope) obj;
                Intrinsics.checkNotNullParameter(lazyListScope, "$this$LazyColumn");
                // Declares one lazy-column item per list element. The two factories over the same
                // list (tags 3 and 4) and a content block built from the list, two states and the
                // context are passed along.
                List list = (List) this.first;
                int size = list.size();
                ItemFactory itemFactory = new ItemFactory(list, 3);
                ItemFactory itemFactory2 = new ItemFactory(list, 4);
                List list2 = (List) this.first;
                StateHolder mutableState = (StateHolder) this.second;
                StateHolder mutableState2 = (StateHolder) this.third;
                Context context2 = (Context) this.fourth;
                lazyListScope.item(size, itemFactory, itemFactory2, new ComposableBlock(new ContentBuilder(list2, mutableState, mutableState2, context2), true, -632812321));
                return Unit.INSTANCE;
        }
    }

    /**
     * Constructor that fixes kind to 2, the branch that hands these four values to Flows.observe.
     */
    public DispatchLambda(Function1 function1, Function1 function12, StateHolder stateHolder, StateHolder stateHolder2) {
        super(1);
        this.kind = 2;
        this.first = function1;
        this.second = (Lambda) function12;
        this.third = stateHolder;
        this.fourth = stateHolder2;
    }
}
