package os.app.teatracker;

public final class R {

    private R() {
        // avoiding class init
    }
}
