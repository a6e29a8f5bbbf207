// Stand-in for the billing helper's IabResult (obfuscated as b.b.a.a.a.h); see g.java.
package b.b.a.a.a;

public class h {
    final int response;
    final String message;

    public h(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /** getMessage */
    public String a() { return message; }

    /** isFailure */
    public boolean b() { return !c(); }

    /** isSuccess */
    public boolean c() { return response == 0; }

    @Override
    public String toString() { return "IabResult: " + message; }
}
