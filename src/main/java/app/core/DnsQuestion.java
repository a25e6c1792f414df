package app.core;

/** The first question of a DNS message: its name, its type and the offset just past the question section. */
public final class DnsQuestion {
    public final String name;
    public final int type;
    public final int end;

    public DnsQuestion(String name, int type, int end) {
        this.name = name;
        this.type = type;
        this.end = end;
    }
}
