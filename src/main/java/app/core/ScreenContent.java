package app.core;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.draw.DrawModifierKt;
import kotlin.collections.MapsKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.ui.unit.ConstraintsKt;

/**
 * Each instance is one three-argument lambda, and its kind picks which private body invoke runs. The
 * static fields are just fixed instances. Reusing a kind number makes two fields run the same
 * body.
 */
public final class ScreenContent extends Lambda implements Function3 {

    // Modifier and layout lambdas
    public static final ScreenContent drawOverlay = new ScreenContent(3,0);
    public static final ScreenContent leftSpanLayout = new ScreenContent(3,1);
    public static final ScreenContent rightSpanLayout = new ScreenContent(3,2);

    // Composable content
    public static final ScreenContent pasteButton = new ScreenContent(3,6);
    public static final ScreenContent unofficialBuildPanel = new ScreenContent(3,7);
    public static final ScreenContent signOutButton = new ScreenContent(3,10);
    public static final ScreenContent cancelButton = new ScreenContent(3,11);
    public static final ScreenContent resetButton = new ScreenContent(3,12);
    public static final ScreenContent cancelTextButton = new ScreenContent(3,13);
    public static final ScreenContent resetWithIconButton = new ScreenContent(3,14);
    public static final ScreenContent blockButton = new ScreenContent(3,16);
    public static final ScreenContent updateNowButton = new ScreenContent(3,17);
    public static final ScreenContent allowInstallButton = new ScreenContent(3,18);
    public static final ScreenContent installNowButton = new ScreenContent(3,19);
    public static final ScreenContent laterButton = new ScreenContent(3,20);

    // Layout lambda
    public static final ScreenContent centeredSpanLayout = new ScreenContent(3,29);

    // Composable content
    public static final ScreenContent emptyAllowedPanel = new ScreenContent(3,3);
    public static final ScreenContent noExtraDomainsPanel = new ScreenContent(3,4);
    public static final ScreenContent clearAllButton = new ScreenContent(3,5);
    public static final ScreenContent renewButton = new ScreenContent(3,8);
    public static final ScreenContent switchKeyButton = new ScreenContent(3,9);
    public static final ScreenContent allowButton = new ScreenContent(3,15);

    // Measure lambdas over a list, told apart by their two mode flags
    public static final ScreenContent listMeasure12First = new ScreenContent(3,21);
    public static final ScreenContent listMeasure11First = new ScreenContent(3,22);
    public static final ScreenContent listMeasure12Second = new ScreenContent(3,23);
    public static final ScreenContent listMeasure11Second = new ScreenContent(3,24);
    public static final ScreenContent listMeasure22First = new ScreenContent(3,25);
    public static final ScreenContent listMeasure21First = new ScreenContent(3,26);
    public static final ScreenContent listMeasure22Second = new ScreenContent(3,27);
    public static final ScreenContent listMeasure21Second = new ScreenContent(3,28);

    /**
     * Must equal one of the case labels in invoke. Any other value, including the 29 used by
     * centeredSpanLayout, falls to the default branch and runs measureCenteredSpan.
     */
    public final int kind;
    /**
     * Every instance here passes 3 as arity, matching the three parameters of invoke. A lambda with a
     * different arity does not belong in this class.
     */
    public ScreenContent(int arity, int kind) { super(arity); this.kind = kind; }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // The casts below throw ClassCastException if a caller passes arguments of the wrong shape
        // for this kind. No check happens before the cast.
        switch (kind) {
            // The third argument arrives boxed and is unboxed with intValue. A null there throws
            // NullPointerException rather than reading as zero.
            case 0: return of((UiModifier) a, (Composer) b, ((Number) c).intValue());
            case 1: return measureLeftSpan((MeasureScope) a, (Measurable) b, (Constraints) c);
            case 2: return measureRightSpan((MeasureScope) a, (Measurable) b, (Constraints) c);
            case 3: return EmptyAllowedPanel((ColumnScope) a, (Composer) b, ((Number) c).intValue());
            case 4: return NoExtraDomainsPanel((ColumnScope) a, (Composer) b, ((Number) c).intValue());
            case 5: return ClearAllButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 6: return PasteButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 7: return UnofficialBuildPanel((ColumnScope) a, (Composer) b, ((Number) c).intValue());
            case 8: return RenewButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 9: return SwitchKeyButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 10: return SignOutButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 11: return CancelButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 12: return ResetButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 13: return CancelTextButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 14: return ResetWithIconButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 15: return AllowButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 16: return BlockButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 17: return UpdateNowButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 18: return AllowInstallButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 19: return InstallNowButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            case 20: return LaterButton((RowScope) a, (Composer) b, ((Number) c).intValue());
            // For the list kinds, both ints arrive boxed. A null b or c throws
            // NullPointerException at intValue.
            case 21: return measureList12First((List) a, ((Number) b).intValue(), ((Number) c).intValue());
            case 22: return measureList11First((List) a, ((Number) b).intValue(), ((Number) c).intValue());
            case 23: return measureList12Second((List) a, ((Number) b).intValue(), ((Number) c).intValue());
            case 24: return measureList11Second((List) a, ((Number) b).intValue(), ((Number) c).intValue());
            case 25: return measureList22First((List) a, ((Number) b).intValue(), ((Number) c).intValue());
            case 26: return measureList21First((List) a, ((Number) b).intValue(), ((Number) c).intValue());
            case 27: return measureList22Second((List) a, ((Number) b).intValue(), ((Number) c).intValue());
            case 28: return measureList21Second((List) a, ((Number) b).intValue(), ((Number) c).intValue());
            // Default rather than case 29, so every kind outside 0..28 lands here.
            default: return measureCenteredSpan((MeasureScope) a, (Measurable) b, (Constraints) c);
        }
    }

    /**
     * Adds a draw-behind step using the handle color of the text selection colors; the draw lambda
     * is remembered per color.
     */
    private static final UiModifier of(UiModifier modifier, Composer $composer, int $changed) {
        // Each $composer.startReplaceableGroup call in this method is matched by a later
        // $composer.end(false), in reverse order. An early return between them would break that
        // pairing.
        $composer.startReplaceableGroup(-2126899193);
        long rgbMask = ((TextSelectionColors) $composer.consume(TextSelectionColorsKt.LocalTextSelectionColors)).handleColor;
        $composer.startReplaceableGroup(-1739374137);
        // A new draw block is built only when valueOf is true or the stored slot still holds
        // ComposerCompanion.EMPTY. Otherwise the stored n5 is reused, so two passes with the same
        // rgbMask share one block.
        boolean valueOf = $composer.changedLong(rgbMask);
        Object thisColor = $composer.rememberedValue();
        if (valueOf || thisColor == ComposerCompanion.EMPTY) {
            thisColor = new n5(rgbMask, 0);
            // The fresh block is stored right after creation, so the next pass finds it in
            // $composer.rememberedValue() and skips rebuilding.
            $composer.updateRememberedValue(thisColor);
        }
        Function1 drawBlock = (Function1) thisColor;
        $composer.end(false);
        // The result is whatever modifier.then returns, not modifier itself. Callers must use the
        // returned value to get the draw step.
        UiModifier then = modifier.then(DrawModifierKt.drawWithCache(BaseModifier.instance, drawBlock));
        $composer.end(false);
        return then;
    }

    /** Measures the child and reports its size reduced by twice ng.a, never below zero. */
    private static final Object measureLeftSpan(final MeasureScope $this$layout, final Measurable measurable, final Constraints constraints) {
        // The child is measured with the incoming constraints unchanged. Only the reported size is
        // reduced.
        final Placeable placeable = measurable.measure(constraints.value);
        // Doubling happens before roundToPx. For example, if roundToPx turns twice ng.a into 16 px, a 100x40 child
        // reports 84x24.
        int spacingPx = $this$layout.roundToPx(ng.a * 2);
        int parentWidth = placeable.getMeasuredWidth() - spacingPx;
        // Clamped so a child smaller than the spacing reports 0 instead of a negative size. A
        // 10-wide child with 16 px spacing reports width 0.
        if (parentWidth < 0) parentWidth = 0;
        int parentHeight = placeable.getMeasuredHeight() - spacingPx;
        if (parentHeight < 0) parentHeight = 0;
        // The second PlaceChild argument differs per method: 0 here, 1 in measureRightSpan and 2 in
        // measureCenteredSpan. Keep each value with its own method.
        return $this$layout.layout(parentWidth, parentHeight, MapsKt.emptyMap(), new PlaceChild(spacingPx, 0, placeable));
    }

    /** Measures the child and reports its size grown by twice ng.a. */
    private static final Object measureRightSpan(final MeasureScope $this$layout, final Measurable measurable, final Constraints constraints) {
        final Placeable placeable = measurable.measure(constraints.value);
        int spacingPx = $this$layout.roundToPx(ng.a * 2);
        // No clamp is needed because the size only grows. With 16 px spacing, a 100x40 child
        // reports 116x56.
        return $this$layout.layout(placeable.width + spacingPx, placeable.height + spacingPx, MapsKt.emptyMap(), new PlaceChild(spacingPx, 1, placeable));
    }

    /**
     * Measures the child with constraints adjusted by twice the zn0.a_2 spacing and reports its
     * height reduced by that amount.
     */
    private static final Object measureCenteredSpan(final MeasureScope $this$layout, final Measurable measurable, final Constraints constraints) {
        long constraintsValue = constraints.value;
        // Unlike the two methods above, roundToPx gets zn0.a_2 undoubled, and the doubling happens after
        // conversion. With spacingPx 8, doubleSpacing is 16.
        int spacingPx = $this$layout.roundToPx(zn0.a_2);
        int doubleSpacing = spacingPx * 2;
        // The constraints passed to the child are adjusted by doubleSpacing, so the child is
        // measured against a different size than the one this layout received.
        final Placeable placeable = measurable.measure(ConstraintsKt.offset(constraintsValue, 0, doubleSpacing));
        // Only the height is reduced; the width passes through. With doubleSpacing 16, a child 60
        // high reports 44.
        int height = placeable.height - doubleSpacing;
        return $this$layout.layout(placeable.width, height, MapsKt.emptyMap(), new PlaceChild(spacingPx, 2, placeable));
    }

    /** PanelCard content shown when nothing is allowed yet: a check icon next to a hint text. */
    private static final Unit EmptyAllowedPanel(ColumnScope PanelCard, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(PanelCard, "$this$PanelCard");
        // When the masked $changed bits equal 16 and $composer.getSkipping() returns true, only
        // $composer.skipToGroupEnd() runs and nothing is emitted. Every other combination emits the
        // full content. The same test opens every content method below.
        if ((($changed & 0x51) != 16 || !$composer.getSkipping())) {
            // The 16 passed to PaddingKt.padding pads the row.
            UiModifier p = PaddingKt.padding(SizeKt.FillWholeMaxWidth, 16);
            VerticalBias center = LicenseValidator.VERTICAL_CENTER;
            $composer.startReplaceableGroup(693286680);
            MeasurePolicy rowMeasurePolicy = Rows.rowMeasurePolicy(Arrangements.START, center, $composer);
            $composer.startReplaceableGroup(-1323940314);
            int compositeKeyHashCode = $composer.compoundKeyHash;
            CompositionLocalMap localCompositionContext = $composer.currentLocals();
            NodeFactory factory = NodeSetters.factory;
            ComposableLambda materializer = LayoutHelpers.materializerOf(p);
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            LayoutUpdaters.set(rowMeasurePolicy, $composer, UiNodes.SET_MEASURE_POLICY);
            LayoutUpdaters.set(localCompositionContext, $composer, UiNodes.SET_RESOLVED_LOCALS);
            NodeSetter setCompositeKeyHash = NodeSetters.setKeyHash;
            // The key hash is written when $composer.inserting is set or when the value read by
            // $composer.rememberedValue() differs from compositeKeyHashCode. An unchanged hash is not
            // rewritten.
            if ($composer.inserting || !Intrinsics.areEqual($composer.rememberedValue(), compositeKeyHashCode)) {
                GroupHelpers.setCompositeKeyHash(compositeKeyHashCode, $composer, compositeKeyHashCode, setCompositeKeyHash);
            }
            GroupHelpers.startContent($composer, materializer, $composer, 0, 2058660585);
            // Builds the outlined check-circle icon once and caches it
            VectorIcon checkCircle = cc1.o_3;
            if (checkCircle == null) {
                // The four 24.0F values set a 24 by 24 space. All path coordinates below are in
                // that space, not in pixels.
                VectorIconBuilder builder = new VectorIconBuilder("Outlined.CheckCircle", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                SolidBrush fill = new SolidBrush(ColorValues.iconFill);
                PathCommands path = new PathCommands(0);
                path.moveTo(12.0F, 2.0F);
                path.curveTo(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
                path.reflectiveCurveToRelative(4.48F, 10.0F, 10.0F, 10.0F);
                path.reflectiveCurveToRelative(10.0F, -4.48F, 10.0F, -10.0F);
                path.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F);
                path.close();
                path.moveTo(12.0F, 20.0F);
                path.curveToRelative(-4.41F, 0.0F, -8.0F, -3.59F, -8.0F, -8.0F);
                path.reflectiveCurveToRelative(3.59F, -8.0F, 8.0F, -8.0F);
                path.reflectiveCurveToRelative(8.0F, 3.59F, 8.0F, 8.0F);
                path.reflectiveCurveToRelative(-3.59F, 8.0F, -8.0F, 8.0F);
                path.close();
                path.moveTo(16.59F, 7.58F);
                path.lineTo(10.0F, 14.17F);
                path.lineToRelative(-2.59F, -2.58F);
                path.lineTo(6.0F, 13.0F);
                path.lineToRelative(4.0F, 4.0F);
                path.lineToRelative(8.0F, -8.0F);
                path.close();
                VectorIconBuilder.addPath(builder, path.nodes, fill);
                checkCircle = builder.build();
                cc1.o_3 = checkCircle;
            }
            // Icon drawn at 38 with tint Palette.ALLOWED, followed by a 12-wide spacer before the hint
            // text.
            AppIcons.drawIcon(checkCircle, Palette.ALLOWED, 38, $composer, 432, 0);
            Spacers.spacer($composer, SizeKt.width(BaseModifier.instance, 12));
            // Text color is the color scheme's onSurfaceVariant, and the style the typography's
            // bodySmall.
            TextViews.text("Nothing allowed yet — blocking applies everywhere.", null, ((ColorScheme) $composer.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ((Typography) $composer.consume(TypographyKt.LocalTypography)).bodySmall, $composer, 6, 0, 65530);
            LayoutEnds.endLayout($composer, false, true, false, false);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** PanelCard content shown when no extra domains are configured: an icon next to a hint text. */
    private static final Unit NoExtraDomainsPanel(ColumnScope PanelCard, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(PanelCard, "$this$PanelCard");
        if ((($changed & 0x51) != 16 || !$composer.getSkipping())) {
            // Same 16 padding and row setup as EmptyAllowedPanel. Only the icon, its tint and the
            // text differ.
            UiModifier p = PaddingKt.padding(SizeKt.FillWholeMaxWidth, 16);
            VerticalBias center = LicenseValidator.VERTICAL_CENTER;
            $composer.startReplaceableGroup(693286680);
            MeasurePolicy rowMeasurePolicy = Rows.rowMeasurePolicy(Arrangements.START, center, $composer);
            $composer.startReplaceableGroup(-1323940314);
            int compositeKeyHashCode = $composer.compoundKeyHash;
            CompositionLocalMap localCompositionContext = $composer.currentLocals();
            NodeFactory factory = NodeSetters.factory;
            ComposableLambda materializer = LayoutHelpers.materializerOf(p);
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            LayoutUpdaters.set(rowMeasurePolicy, $composer, UiNodes.SET_MEASURE_POLICY);
            LayoutUpdaters.set(localCompositionContext, $composer, UiNodes.SET_RESOLVED_LOCALS);
            NodeSetter setCompositeKeyHash = NodeSetters.setKeyHash;
            if ($composer.inserting || !Intrinsics.areEqual($composer.rememberedValue(), compositeKeyHashCode)) {
                GroupHelpers.setCompositeKeyHash(compositeKeyHashCode, $composer, compositeKeyHashCode, setCompositeKeyHash);
            }
            materializer.invoke(new UpdaterScope($composer), $composer, 0);
            $composer.startReplaceableGroup(2058660585);
            // The icon comes from g50.r() rather than a locally built cache, and it is tinted with
            // Palette.ACCENT.
            AppIcons.drawIcon(g50.r(), Palette.ACCENT, 38, $composer, 432, 0);
            Spacers.spacer($composer, SizeKt.width(BaseModifier.instance, 12));
            TextViews.text("No extra domains. The built-in lists already cover the common ad networks.", null, ((ColorScheme) $composer.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ((Typography) $composer.consume(TypographyKt.LocalTypography)).bodySmall, $composer, 6, 0, 65530);
            LayoutEnds.endLayout($composer, false, true, false, false);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Clear all" text button. */
    private static final Unit ClearAllButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Clear all", null, ((ColorScheme) $composer.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 6, 0, 131066);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the paste text button: a paste icon described as "Paste". */
    private static final Unit PasteButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            // Builds the outlined content-paste icon once and caches it
            VectorIcon contentPaste = d30.A;
            if (contentPaste == null) {
                VectorIconBuilder builder = new VectorIconBuilder("Outlined.ContentPaste", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                SolidBrush fill = new SolidBrush(ColorValues.iconFill);
                PathCommands path = new PathCommands(0);
                path.moveTo(19.0F, 2.0F);
                path.horizontalLineToRelative(-4.18F);
                path.curveTo(14.4F, 0.84F, 13.3F, 0.0F, 12.0F, 0.0F);
                path.reflectiveCurveTo(9.6F, 0.84F, 9.18F, 2.0F);
                path.lineTo(5.0F, 2.0F);
                path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                path.verticalLineToRelative(16.0F);
                path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                path.horizontalLineToRelative(14.0F);
                path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                path.lineTo(21.0F, 4.0F);
                path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                path.close();
                path.moveTo(12.0F, 2.0F);
                path.curveToRelative(0.55F, 0.0F, 1.0F, 0.45F, 1.0F, 1.0F);
                path.reflectiveCurveToRelative(-0.45F, 1.0F, -1.0F, 1.0F);
                path.reflectiveCurveToRelative(-1.0F, -0.45F, -1.0F, -1.0F);
                path.reflectiveCurveToRelative(0.45F, -1.0F, 1.0F, -1.0F);
                path.close();
                path.moveTo(19.0F, 20.0F);
                path.lineTo(5.0F, 20.0F);
                path.lineTo(5.0F, 4.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(3.0F);
                path.horizontalLineToRelative(10.0F);
                path.lineTo(17.0F, 4.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(16.0F);
                path.close();
                VectorIconBuilder.addPath(builder, path.nodes, fill);
                contentPaste = builder.build();
                d30.A = contentPaste;
            }
            long tint = Palette.ACCENT;
            // This is the only icon here given a content description, "Paste". The button holds no
            // text, so the description is its only label. Size 17, tint Palette.ACCENT.
            IconViews.icon(contentPaste, "Paste", SizeKt.size(BaseModifier.instance, 17), tint, $composer, 432, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Warning panel shown when the APK's signing certificate is not the official one:
     * an icon, a title and an explanation stacked in a column.
     */
    private static final Unit UnofficialBuildPanel(ColumnScope PanelCard, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(PanelCard, "$this$PanelCard");
        // Same skip test as the row panels, but the content is a column padded by 24.
        if ((($changed & 0x51) != 16 || !$composer.getSkipping())) {
            HorizontalBias center = LicenseValidator.HORIZONTAL_CENTER;
            UiModifier padded = PaddingKt.padding(SizeKt.FillWholeMaxWidth, 24);
            $composer.startReplaceableGroup(-483455358);
            MeasurePolicy columnMeasurePolicy = Columns.columnMeasurePolicy(Arrangements.TOP, center, $composer);
            $composer.startReplaceableGroup(-1323940314);
            int compositeKeyHashCode = $composer.compoundKeyHash;
            CompositionLocalMap localCompositionContext = $composer.currentLocals();
            NodeFactory factory = NodeSetters.factory;
            ComposableLambda materialized = LayoutHelpers.materializerOf(padded);
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            LayoutUpdaters.set(columnMeasurePolicy, $composer, UiNodes.SET_MEASURE_POLICY);
            LayoutUpdaters.set(localCompositionContext, $composer, UiNodes.SET_RESOLVED_LOCALS);
            NodeSetter setCompositeKeyHash = NodeSetters.setKeyHash;
            if ($composer.inserting || !Intrinsics.areEqual($composer.rememberedValue(), compositeKeyHashCode)) {
                GroupHelpers.setCompositeKeyHash(compositeKeyHashCode, $composer, compositeKeyHashCode, setCompositeKeyHash);
            }
            materialized.invoke(new UpdaterScope($composer), $composer, 0);
            $composer.startReplaceableGroup(2058660585);
            // Larger icon, 52, tinted Palette.ERROR, with a 16-high spacer before the title.
            AppIcons.drawIcon(g50.r(), Palette.ERROR, 52, $composer, 384, 0);
            Spacers.spacer($composer, SizeKt.height(BaseModifier.instance, 16));
            long tint = Palette.PRIMARY_TEXT;
            ProvidableLocal typographyLocal = TypographyKt.LocalTypography;
            TextStyle style = ((Typography) $composer.consume(typographyLocal)).titleLarge;
            // Title uses tint Palette.PRIMARY_TEXT, weight FontWeights.titleWeight and the typography's
            // titleLarge. The body text below uses Palette.MUTED_TEXT and bodyMedium, with an 8-high
            // spacer between them.
            TextViews.text("Unofficial Build Detected", null, tint, 0L, FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, style, $composer, 196614, 0, 65498);
            Spacers.spacer($composer, SizeKt.height(BaseModifier.instance, 8));
            TextViews.text("This APK's signing certificate does not match the official AD VANISH release key. Please install the official version to keep your device protected.", null, Palette.MUTED_TEXT, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ((Typography) $composer.consume(typographyLocal)).bodyMedium, $composer, 6, 0, 65530);
            LayoutEnds.endLayout($composer, false, true, false, false);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Renew" text button. */
    private static final Unit RenewButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            // Renew, Reset, Sign out, Allow and Block set weight FontWeights.titleWeight. Sign out is
            // tinted Palette.ERROR, Allow Palette.ALLOWED, and the others here Palette.ACCENT.
            TextViews.text("Renew", null, Palette.ACCENT, 0L, FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 196614, 0, 131034);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Switch key" text button. */
    private static final Unit SwitchKeyButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Switch key", null, ((ColorScheme) $composer.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 6, 0, 131066);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Sign out" text button. */
    private static final Unit SignOutButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Sign out", null, Palette.ERROR, 0L, FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 196614, 0, 131034);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of a "Cancel" text button with the default text color. */
    private static final Unit CancelButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            // Passes 0L as the color, unlike CancelTextButton, which reads the s color from the
            // scheme.
            TextViews.text("Cancel", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 6, 0, 131070);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of a "Reset" text button. */
    private static final Unit ResetButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Reset", null, Palette.ACCENT, 0L, FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 196614, 0, 131034);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of a "Cancel" text button using the color scheme's s color. */
    private static final Unit CancelTextButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Cancel", null, ((ColorScheme) $composer.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 6, 0, 131066);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of a reset text button: an icon, a small gap and a "Reset" label. */
    private static final Unit ResetWithIconButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            // The icon comes from w50.r() without a description, so the "Reset" label below
            // carries the meaning. Icon and label both use the scheme's s color so they match.
            VectorIcon icon = w50.r();
            ProvidableLocal colorSchemeLocal = ColorSchemeKt.LocalColorScheme;
            long tint = ((ColorScheme) $composer.consume(colorSchemeLocal)).onSurfaceVariant;
            IconViews.icon(icon, null, SizeKt.size(BaseModifier.instance, 15), tint, $composer, 432, 0);
            Spacers.spacer($composer, SizeKt.width(BaseModifier.instance, 3));
            TextViews.text("Reset", null, ((ColorScheme) $composer.consume(colorSchemeLocal)).onSurfaceVariant, LayoutUpdaters.sp(12), null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 3078, 0, 131058);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Allow" text button. */
    private static final Unit AllowButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Allow", null, Palette.ALLOWED, LayoutUpdaters.sp(12), FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 200070, 0, 131026);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Block" text button. */
    private static final Unit BlockButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Block", null, Palette.ACCENT, LayoutUpdaters.sp(12), FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 200070, 0, 131026);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Update Now" button: a download icon, a small gap and the label. */
    private static final Unit UpdateNowButton(RowScope Button, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(Button, "$this$Button");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            // Builds the outlined download icon once and caches it
            VectorIcon download = w10.j;
            if (download == null) {
                VectorIconBuilder builder = new VectorIconBuilder("Outlined.Download", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                SolidBrush fill = new SolidBrush(ColorValues.iconFill);
                PathCommands path = new PathCommands(0);
                path.moveTo(19.0F, 9.0F);
                path.horizontalLineToRelative(-4.0F);
                path.lineTo(15.0F, 3.0F);
                path.lineTo(9.0F, 3.0F);
                path.verticalLineToRelative(6.0F);
                path.lineTo(5.0F, 9.0F);
                path.lineToRelative(7.0F, 7.0F);
                path.lineToRelative(7.0F, -7.0F);
                path.close();
                path.moveTo(11.0F, 11.0F);
                path.lineTo(11.0F, 5.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(6.0F);
                path.horizontalLineToRelative(1.17F);
                path.lineTo(12.0F, 13.17F);
                path.lineTo(9.83F, 11.0F);
                path.lineTo(11.0F, 11.0F);
                path.close();
                path.moveTo(5.0F, 18.0F);
                path.horizontalLineToRelative(14.0F);
                path.verticalLineToRelative(2.0F);
                path.lineTo(5.0F, 20.0F);
                path.close();
                VectorIconBuilder.addPath(builder, path.nodes, fill);
                download = builder.build();
                w10.j = download;
            }
            // This call passes 0L as the tint and 8 as the last argument, where the other icon
            // calls pass an explicit tint and 0.
            IconViews.icon(download, null, SizeKt.size(BaseModifier.instance, 16), 0L, $composer, 432, 8);
            Spacers.spacer($composer, SizeKt.width(BaseModifier.instance, 6));
            // Update Now, Allow Install and Install Now pass 0L as the color and set only weight
            // FontWeights.titleWeight.
            TextViews.text("Update Now", null, 0L, 0L, FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 196614, 0, 131038);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Allow Install" button. */
    private static final Unit AllowInstallButton(RowScope Button, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(Button, "$this$Button");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Allow Install", null, 0L, 0L, FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 196614, 0, 131038);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Install Now" button. */
    private static final Unit InstallNowButton(RowScope Button, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(Button, "$this$Button");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Install Now", null, 0L, 0L, FontWeights.titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 196614, 0, 131038);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** Content of the "Later" text button. */
    private static final Unit LaterButton(RowScope TextButton, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
        if (($changed & 0x51) != 16 || !$composer.getSkipping()) {
            TextViews.text("Later", null, ((ColorScheme) $composer.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 6, 0, 131066);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Every list measure forwards list, available and spacing unchanged to k50.e, together with a
     * u10 pair and two flags. Variants with equal flags, such as 12First and 12Second, differ only
     * in which u10 pair they pass.
     */
    private static final Object measureList12First(List list, int available, int spacing) {
        return k50.e(list, u10.g, u10.h, available, spacing, 1, 2);
    }

    private static final Object measureList11First(List list, int available, int spacing) {
        return k50.e(list, u10.i, u10.j, available, spacing, 1, 1);
    }

    private static final Object measureList12Second(List list, int available, int spacing) {
        return k50.e(list, u10.k, u10.l, available, spacing, 1, 2);
    }

    private static final Object measureList11Second(List list, int available, int spacing) {
        return k50.e(list, u10.m, u10.n, available, spacing, 1, 1);
    }

    /**
     * The first flag is 2 here and in the three methods below, and 1 in the four above. The second
     * flag follows the name: 2 for 22 and 12, 1 for 21 and 11.
     */
    private static final Object measureList22First(List list, int available, int spacing) {
        return k50.e(list, u10.o_3, u10.p, available, spacing, 2, 2);
    }

    private static final Object measureList21First(List list, int available, int spacing) {
        return k50.e(list, u10.q, u10.r, available, spacing, 2, 1);
    }

    private static final Object measureList22Second(List list, int available, int spacing) {
        return k50.e(list, u10.s, u10.t, available, spacing, 2, 2);
    }

    private static final Object measureList21Second(List list, int available, int spacing) {
        return k50.e(list, u10.u, u10.v, available, spacing, 2, 1);
    }

}
