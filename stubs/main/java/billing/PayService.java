// Stand-in for the payment service: billing is not rebuilt here. It takes an order and always
// answers that the order was not paid, so an order stays unpaid.
package billing;

public class PayService {

    /** Hands over an order (order number, amount); returns whether it was paid: never, here. */
    public static boolean pay(String jobCode, String money) {
        return false;
    }
}
