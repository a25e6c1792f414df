/*
 * Two-argument lambda that calls one of four composables with four stored values, chosen by kind:
 * 0 Button, 1 StatCard, 2 SettingsItem, any other value MaterialTheme. Each call passes the
 * Composer from the first argument and the stored flags through ComposeUtils.updateChangedFlags,
 * then returns Unit. The constructor used must store the values in the slot order that the
 * matching case reads them back, or the casts in invoke fail.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ComposeLambda extends Lambda implements BinaryFunction {
    /**
     * Set once at construction; every invoke sends $flags | 1 through updateChangedFlags, so 6
     * goes in as 7, and the field itself is never changed.
     */
    public final int $flags;
    /**
     * Selects the case in invoke; values other than 0, 1 and 2 all reach the MaterialTheme case.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ComposeLambda(Modifier modifier, String label, String value, Action action, int flags, int kind) {
        super(2);
        // Kind 2 puts the action in first, because case 2 reads the action before modifier, label
        // and value; other kinds keep argument order, which is the order case 1 reads.
        switch (kind) {
            case 2:
                this.first = action;
                this.second = modifier;
                this.third = label;
                this.fourth = value;
                this.$flags = flags;
                this.kind = kind;
                break;
            default:
                this.first = modifier;
                this.second = label;
                this.third = value;
                // Stored as a Lambda; case 1 casts it back to Action before the call.
                this.fourth = (Lambda) action;
                this.$flags = flags;
                this.kind = kind;
                break;
        }
    }

    /**
     * Stores the values in the order given, which is the layout that case 0 and the default case
     * read.
     */
    public ComposeLambda(Object first, Object second, Object third, ComposableFunction fourth, int flags, int kind) {
        super(2);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.$flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj is the Composer; obj2 is cast to Number and unboxed, but its value is not used.
        switch (this.kind) {
            case 0:
                Composer stackCurrent0 = (Composer) obj;
                ((Number) obj2).intValue();
                Action action0 = (Action) this.first;
                ThemeMode themeMode = (ThemeMode) this.second;
                ActionParams actionParams = (ActionParams) this.third;
                ComposableFunction composableFunction = (ComposableFunction) this.fourth;
                ButtonKt.Button(action0, themeMode, actionParams, composableFunction, stackCurrent0, ComposeUtils.updateChangedFlags(this.$flags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer stackCurrent1 = (Composer) obj;
                ((Number) obj2).intValue();
                Modifier modifier = (Modifier) this.first;
                String label = (String) this.second;
                String value = (String) this.third;
                Action action1 = (Action) (Lambda) this.fourth;
                UiComponents.StatCard(modifier, label, value, action1, stackCurrent1, ComposeUtils.updateChangedFlags(this.$flags | 1));
                return Unit.INSTANCE;
            case 2:
                Composer stackCurrent2 = (Composer) obj;
                ((Number) obj2).intValue();
                Action action = (Action) this.first;
                Modifier modifier1 = (Modifier) this.second;
                String label1 = (String) this.third;
                String value1 = (String) this.fourth;
                UiComponents.SettingsItem(modifier1, label1, value1, action, stackCurrent2, ComposeUtils.updateChangedFlags(this.$flags | 1));
                return Unit.INSTANCE;
            default:
                Composer stackCurrent3 = (Composer) obj;
                ((Number) obj2).intValue();
                ThemeConfig colorScheme = (ThemeConfig) this.first;
                ShapeConfig shapes = (ShapeConfig) this.second;
                Typography typography = (Typography) this.third;
                ComposableFunction content = (ComposableFunction) this.fourth;
                ThemeKt.MaterialTheme(colorScheme, shapes, typography, content, stackCurrent3, ComposeUtils.updateChangedFlags(this.$flags | 1));
                return Unit.INSTANCE;
        }
    }
}
