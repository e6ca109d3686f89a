package unnamed;

/*------------------------------------------------------------------------------
 *  The client-side check of a purchase key: the key the billing server must
 *  send for this handset and product
 *-----------------------------------------------------------------------------
 */
final class BillingSession {

	final String computeKey(String imei, int productId) {
		long hash = 7919L * productId + 104729L;
		for (int i = 0; i < imei.length(); i++)
			hash = (hash * 131L + imei.charAt(i)) % 2147483647L;
		return Long.toString(hash, 16).toUpperCase();
	}
}
