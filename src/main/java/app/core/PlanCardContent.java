/*
 * Composable body of a license plan card, invoked by the Compose runtime with a scope, the
 * Composer and a change mask. An outer column holds a row with a tinted icon beside a details
 * column (plan title with indicator, remaining-time line, summary with expiry date), then an
 * optional promo line and a row of up to three action buttons. Each layout node is opened with
 * matching group and node calls and closed by end calls in reverse order, so adding or removing a
 * child means keeping these pairs balanced. State objects passed in are read during composition,
 * so their changes recompose the card.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Locale;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Three-argument lambda (arity 3); the first argument is ignored, the second must be a Composer
 * and the third a Number holding the change bits.
 */
public final class PlanCardContent extends Lambda
  implements TriFunction
{
  public final long tint;
  public final LicensePayload plan;
  /**
   * Holds a Number that is read as a long and passed with the plan's expiry to formatRemaining for
   * the remaining-time line.
   */
  public final MutableState priceState;
  /**
   * Nullable string shown as an extra line only when not blank, and also handed to the submit
   * action.
   */
  public final MutableState promoCodeState;
  public final boolean showContextAction;
  public final Context context;
  /**
   * Boolean state; true disables the submit button, and it is shared with the submit action and
   * the button label.
   */
  public final MutableState dismissedState;
  public final CoroutineScope scope;
  /**
   * Wrapped once into a remembered StateAction that serves as the last button's click handler.
   */
  public final MutableState onClickState;

  public PlanCardContent(long tint, LicensePayload plan, MutableState priceState, MutableState promoCodeState, boolean showContextAction, Context context, MutableState dismissedState, CoroutineScope scope, MutableState onClickState)
  {
    super(3);
    this.tint = tint;
    this.plan = plan;
    this.priceState = priceState;
    this.promoCodeState = promoCodeState;
    this.showContextAction = showContextAction;
    this.context = context;
    this.dismissedState = dismissedState;
    this.scope = scope;
    this.onClickState = onClickState;
  }
  
  @Override
  public final Object invoke(Object scopeArg, Object composerArg, Object changedArg)
  {
    Composer composer = (Composer) composerArg;
    int changed = ((Number) changedArg).intValue();
    Integer zero = 0;
    // Among bits 0x51 only 0x10 may be set for skipping: changed = 16 skips when the composer
    // allows it, while changed = 17 or 80 recomposes the whole card.
    if ((changed & 0x51) == 16 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      // Outer column fills the maximum width with 18 units of padding on every side.
      Modifier cardModifier = PaddingKt.padding(SizeKt.FillWholeMaxWidth, 18);
      // Every layout node below repeats this sequence: start group, measure policy, key hash,
      // locals, materializer, reusable node, create or reuse, set policy and locals, key hash,
      // then materialize the content.
      composer.startReplaceableGroup(-483455358);
      Alignment columnArrangement = Arrangements.vertical;
      HorizontalAlign columnAlignment = UiHelpers.columnAlignment;
      MeasurePolicy columnPolicy = ColumnLayout.measurePolicy(columnArrangement, columnAlignment, composer);
      composer.startReplaceableGroup(-1323940314);
      int columnKeyHash = composer.compoundKeyHash;
      CompositionLocalMap columnLocals = composer.currentLocals();
      NodeFactory factory = NodeSetters.factory;
      ComposableLambda columnContent = ModifierTools.materializerOf(cardModifier);
      composer.startReusableNode();
      // On first insertion a new node is created from the factory; on recomposition the node
      // already in the slot table is reused.
      if (composer.inserting) {
        composer.createNode(factory);
      } else {
        composer.useNode();
      }
      NodeSetter setMeasurePolicy = NodeSetters.setMeasurePolicy;
      NodeUpdater.set(columnPolicy, composer, setMeasurePolicy);
      NodeSetter setLocals = NodeSetters.setLocals;
      NodeUpdater.set(columnLocals, composer, setLocals);
      NodeSetter setKeyHash = NodeSetters.setKeyHash;
      // The key hash is written only when inserting or when the remembered value differs, so
      // unchanged recompositions skip the update.
      if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), columnKeyHash)) {
        ComposeHelpers.setCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash);
      }
      ComposeHelpers.materialize(composer, columnContent, composer, zero, 2058660585);
      VerticalAlign rowAlignment = UiHelpers.rowAlignment;
      composer.startReplaceableGroup(693286680);
      Alignment rowArrangement = Arrangements.horizontal;
      MeasurePolicy rowPolicy = RowLayout.measurePolicy(rowArrangement, rowAlignment, composer);
      composer.startReplaceableGroup(-1323940314);
      int rowKeyHash = composer.compoundKeyHash;
      CompositionLocalMap rowLocals = composer.currentLocals();
      BaseModifier baseModifier = BaseModifier.instance;
      ComposableLambda rowContent = ModifierTools.materializerOf(baseModifier);
      composer.startReusableNode();
      if (composer.inserting) {
        composer.createNode(factory);
      } else {
        composer.useNode();
      }
      NodeUpdater.set(rowPolicy, composer, setMeasurePolicy);
      NodeUpdater.set(rowLocals, composer, setLocals);
      if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), rowKeyHash)) {
        ComposeHelpers.setCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash);
      }
      rowContent.invoke(new UpdaterScope(composer), composer, zero);
      composer.startReplaceableGroup(2058660585);
      IconImage icon = ModifierTools.cardIcon();
      long tint = this.tint;
      AppIcons.drawIcon(icon, tint, 42, composer, 384, 0);
      // The same 12-unit gap separates the icon from the details and the details from the button
      // row.
      float gap = 12;
      Spacers.spacer(composer, SizeKt.width(baseModifier, gap));
      Modifier detailsModifier = LayoutUtils.fillWidth(1.0F);
      composer.startReplaceableGroup(-483455358);
      MeasurePolicy detailsPolicy = ColumnLayout.measurePolicy(columnArrangement, columnAlignment, composer);
      composer.startReplaceableGroup(-1323940314);
      int detailsKeyHash = composer.compoundKeyHash;
      CompositionLocalMap detailsLocals = composer.currentLocals();
      ComposableLambda detailsContent = ModifierTools.materializerOf(detailsModifier);
      composer.startReusableNode();
      if (composer.inserting) {
        composer.createNode(factory);
      } else {
        composer.useNode();
      }
      NodeUpdater.set(detailsPolicy, composer, setMeasurePolicy);
      NodeUpdater.set(detailsLocals, composer, setLocals);
      if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), detailsKeyHash)) {
        ComposeHelpers.setCompositeKeyHash(detailsKeyHash, composer, detailsKeyHash, setKeyHash);
      }
      ComposeHelpers.materialize(composer, detailsContent, composer, zero, 2058660585);
      composer.startReplaceableGroup(693286680);
      MeasurePolicy titlePolicy = RowLayout.measurePolicy(rowArrangement, rowAlignment, composer);
      composer.startReplaceableGroup(-1323940314);
      int titleKeyHash = composer.compoundKeyHash;
      CompositionLocalMap titleLocals = composer.currentLocals();
      ComposableLambda titleContent = ModifierTools.materializerOf(baseModifier);
      composer.startReusableNode();
      if (composer.inserting) {
        composer.createNode(factory);
      } else {
        composer.useNode();
      }
      NodeUpdater.set(titlePolicy, composer, setMeasurePolicy);
      NodeUpdater.set(titleLocals, composer, setLocals);
      if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), titleKeyHash)) {
        ComposeHelpers.setCompositeKeyHash(titleKeyHash, composer, titleKeyHash, setKeyHash);
      }
      ComposeHelpers.materialize(composer, titleContent, composer, zero, 2058660585);
      SecureRandom random = LicenseManager.secureRandom;
      LicensePayload plan = this.plan;
      String planName = plan.planName;
      long expiresAt = plan.expiresAt;
      Locale locale = Locale.US;
      // Lowercasing with Locale.US keeps the match independent of the device locale, so "TRIAL"
      // and "Trial" both become "trial".
      String lowered = planName.toLowerCase(locale);
      // Map the plan type to its display title.
      int hashCode = lowered.hashCode();
      String title;
      // The hash only selects a branch and equals confirms the name, so a colliding string still
      // falls to "Custom Plan"; "Monthly" gives "1 Month Plan" and "weekly" gives "Custom Plan".
      if (hashCode != 110628630) {
        if (hashCode != 960570313) {
          if (hashCode == 1236635661 && lowered.equals("monthly")) {
            title = "1 Month Plan";
          } else {
            title = "Custom Plan";
          }
        } else if (lowered.equals("lifetime")) {
          title = "Lifetime";
        } else {
          title = "Custom Plan";
        }
      } else if (lowered.equals("trial")) {
        title = "Trial Plan";
      } else {
        title = "Custom Plan";
      }
      LocalKey colorsKey = Colors.local;
      // Colors and typography are read from composition locals, so a theme change recomposes the
      // text with the new values.
      long titleColor = ((AppColors) composer.consume(colorsKey)).titleTextColor;
      LocalKey typographyKey = Typographies.local;
      TextAppearance titleStyle = ((Typography) composer.consume(typographyKey)).titleMedium;
      TextViews.text(title, null, titleColor, 0L, FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 196608, 0, 65498);
      Spacers.spacer(composer, SizeKt.width(baseModifier, 8));
      AppIcons.composeIndicator(6, composer, true);
      // Closes the title row's groups and node in reverse order of the start calls that opened
      // them.
      composer.end(false);
      composer.end(true);
      composer.end(false);
      composer.end(false);
      Spacers.spacer(composer, SizeKt.height(baseModifier, 3));
      // Reading priceState here ties this line to that state, so each change redraws the remaining
      // time in the card tint at 14 sp monospace.
      TextViews.text(UiHelpers.formatRemaining(expiresAt, ((Number) this.priceState.getValue()).longValue()), null, tint, NodeUpdater.sp(14), FontWeights.emphasisWeight, FontDefaults.Monospace, 0L, null, 0L, 0,
          false, 0, 0, null, composer, 199680, 0, 130962);
      Spacers.spacer(composer, SizeKt.height(baseModifier, 2));
      // Text is the plan summary followed by " · Expires: " and the formatted expiry, drawn in the
      // muted color.
      TextViews.text(plan.summary + " · Expires: " + LicenseManager.formatExpiry(expiresAt), null, ((AppColors) composer.consume(colorsKey)).mutedTextColor, 0L, null, null, 0L, null, 0L, 0,
          false, 0, 0, ((Typography) composer.consume(typographyKey)).bodySmall, composer, 0, 0, 65530);
      // These two calls close the details column and then the icon row.
      LayoutUtils.endNode(composer, false, true, false, false);
      LayoutUtils.endNode(composer, false, true, false, false);
      // The promo line sits in its own group so the group structure stays consistent whether or
      // not the line is shown.
      composer.startReplaceableGroup(-1531130242);
      ReadableState promoCode = this.promoCodeState;
      String promoValue = (String) promoCode.getValue();
      // A null or blank value such as "  " hides the line and its spacer; checkNotNull restates
      // non-null for the second read.
      if (promoValue != null && !StringsKt.isBlank(promoValue)) {
        Spacers.spacer(composer, SizeKt.height(baseModifier, 10));
        String promoText = (String) promoCode.getValue();
        Intrinsics.checkNotNull(promoText);
        TextViews.text(promoText, null, ((AppColors) composer.consume(colorsKey)).mutedTextColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
            ((Typography) composer.consume(typographyKey)).bodySmall, composer, 0, 0, 65530);
      }
      composer.end(false);
      Spacers.spacer(composer, SizeKt.height(baseModifier, gap));
      // Buttons are laid out in a row with 10 units between them.
      SpacedArrangement buttonSpacing = new SpacedArrangement(10);
      composer.startReplaceableGroup(693286680);
      MeasurePolicy buttonsPolicy = RowLayout.measurePolicy(buttonSpacing, UiHelpers.buttonRowAlignment, composer);
      composer.startReplaceableGroup(-1323940314);
      int buttonsKeyHash = composer.compoundKeyHash;
      CompositionLocalMap buttonsLocals = composer.currentLocals();
      ComposableLambda buttonsContent = ModifierTools.materializerOf(baseModifier);
      composer.startReusableNode();
      if (composer.inserting) {
        composer.createNode(factory);
      } else {
        composer.useNode();
      }
      NodeUpdater.set(buttonsPolicy, composer, setMeasurePolicy);
      NodeUpdater.set(buttonsLocals, composer, setLocals);
      if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), buttonsKeyHash)) {
        ComposeHelpers.setCompositeKeyHash(buttonsKeyHash, composer, buttonsKeyHash, setKeyHash);
      }
      ComposeHelpers.materialize(composer, buttonsContent, composer, zero, 2058660585);
      composer.startReplaceableGroup(-1224029113);
      boolean showContextAction = this.showContextAction;
      Context context = this.context;
      // The context button is only emitted when showContextAction is true; it launches
      // ActionLauncher with the context and code 5.
      if (showContextAction) {
        NodeRecycler.actionButton(new ActionLauncher(context, 5), null, false, null, null, null, null, ButtonContents.first, composer, 805306368, 510);
      }
      composer.end(false);
      MutableState dismissed = this.dismissedState;
      // Submit is enabled only while dismissed is false; the action receives the coroutine scope,
      // the dismissed and promo states and the context.
      boolean enabled = !(Boolean) dismissed.getValue();
      NodeRecycler.actionButton(new SubmitAction(this.scope, dismissed, promoCode, context, 4), null, enabled, null, null, null, null, ComposableLambdas.instance(composer, 232176091, new ButtonLabel(1, dismissed)),
          composer, 805306368, 506);
      composer.startReplaceableGroup(-1223982675);
      Object remembered = composer.rememberedValue();
      // The empty sentinel marks the first composition: the StateAction is built once and stored,
      // so later recompositions reuse the same click handler instead of a new instance.
      if (remembered == Slots.empty) {
        remembered = new StateAction(8, onClickState);
        composer.updateRememberedValue(remembered);
      }
      Action onClick = (Action) remembered;
      composer.end(false);
      NodeRecycler.actionButton(onClick, null, false, null, null, null, null, ButtonContents.last, composer, 805306374, 510);
      // Closes the button row and then the outer column opened at the start.
      LayoutUtils.endNode(composer, false, true, false, false);
      LayoutUtils.endNode(composer, false, true, false, false);
    }
    // The card produces no value, so Unit is returned whether it was skipped or drawn.
    return Unit.INSTANCE;
  }
}
