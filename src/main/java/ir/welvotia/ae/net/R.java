package ir.welvotia.ae.net;

public final class R {
    private R() {
    }
}
