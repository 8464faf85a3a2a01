// Stand-in for the phone's SMS billing: it sends nothing and always answers unpaid.
public final class SmsBilling {

    static boolean send(int item) {
        return false;
    }

    /** The price label shown as "SMS (<price>)". */
    static String price() {
        return "?";
    }
}
