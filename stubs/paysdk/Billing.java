package paysdk;

/**
 * Stand-in for the payment SDK's billing call (alipay / wx / bfb): nothing is charged and every
 * payment answers unpaid ("fail"). Only a test may switch it to answer "success".
 */
public class Billing {

	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";

	private static boolean sAnswerPaid = false;

	/** For tests only. */
	public static void setAnswerPaidForTest(boolean paid) {
		sAnswerPaid = paid;
	}

	/** Synchronous payment of an order or charge; returns SUCCESS or FAIL. */
	public static String pay(String order) {
		return sAnswerPaid ? SUCCESS : FAIL;
	}
}
