/*
 * Holds the parts of a list request, and on dispatch prepends a HeadCommand to the given commands,
 * builds a result through the root's chain and passes it to the listener.
 */
package app.core;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListRequestBuilder {
   public final RequestRoot root;
   public final RequestParent parent;
   public final RequestResult source;
   public final boolean enabled;
   public final boolean visible;
   public final RequestStyle style;
   public final RequestTheme theme;
   public final RequestState state;
   public final RequestScope scope;
   public final Sentinel animationSpec;
   public final Callback listener;
   public final int index;

   public ListRequestBuilder(RequestRoot root, RequestParent parent, RequestResult source, boolean enabled, boolean visible, RequestStyle style, RequestTheme theme, RequestState state, RequestScope scope, Callback listener, int index) {
      // animationSpec always takes ComposeEffects.DEFAULT_MARKER, since no constructor argument
      // sets it.
      Sentinel marker = ComposeEffects.DEFAULT_MARKER;
      this.root = root;
      this.parent = parent;
      this.source = source;
      this.enabled = enabled;
      this.visible = visible;
      this.style = style;
      this.theme = theme;
      this.state = state;
      this.scope = scope;
      this.animationSpec = marker;
      this.listener = listener;
      this.index = index;
   }

   // Prepends a head command to the given commands and passes the built result to the listener.
   public final void dispatch(List commands) {
      RequestChain chain = this.root.chain;
      // toMutableList makes a new list, so the caller's list stays unchanged and the head goes in
      // at index 0, ahead of every supplied command.
      List withHead = CollectionsKt.toMutableList(commands);
      withHead.add(0, new HeadCommand());
      RequestResult result = chain.withCommands(withHead);
      this.listener.invoke(result);
   }
}
