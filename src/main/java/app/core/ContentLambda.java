/*
 * Two-argument lambda that captures a card's title, subtitle, enabled flag, content callback and
 * change flags. When invoked with a composer, it renders them through LicenseResult.ToggleCard.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;
import app.core.k50;

public final class ContentLambda extends Lambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final Lambda content;
    public final int changedFlags;

    public ContentLambda(String title, String subtitle, boolean enabled, Function1 content, int changedFlags) {
        super(2);
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.content = (Lambda) content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The flags passed on come from the captured changedFlags with bit 1 set and run through
        // k50.K. The changedArg value is read but takes no part in them.
        int flags = k50.K(this.changedFlags | 1);
        LicenseResult.ToggleCard(this.title, this.subtitle, this.enabled, (Function1) this.content, composer, flags);
        return Unit.INSTANCE;
    }
}
