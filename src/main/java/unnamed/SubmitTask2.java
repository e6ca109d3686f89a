package unnamed;

/*------------------------------------------------------------------------------
 *  Sends the billing form off the UI thread
 *-----------------------------------------------------------------------------
 */
final class SubmitTask2 implements Runnable {
	private BangoBillingForm form;

	SubmitTask2(BangoBillingForm form) {
		this.form = form;
	}

	public final void run() {
		BangoBillingForm.submitBilling(form);
	}
}
