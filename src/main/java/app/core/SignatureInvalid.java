package app.core;

/** A lease that was refused, and why. */
public final class SignatureInvalid extends UiComponents {
    public final ValidationFailure reason;

    public SignatureInvalid(ValidationFailure reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "Invalid(reason=" + reason + ')';
    }
}
