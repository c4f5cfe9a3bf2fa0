/*
 * Checks that PaymentDetails loads the bill payment page into its WebView from the base address
 * BackendStub serves.
 */
package info.maintenance.waterbills;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import info.maintenance.waterbills.activity.PaymentDetails;
import info.maintenance.waterbills.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsTest {

    @Test
    public void webViewLoadsTheBillPaymentPage() throws Exception {
        PaymentDetails payment = Robolectric.buildActivity(PaymentDetails.class).setup().get();
        // BackendStub.start() is called here for its returned base address, and the page name must
        // follow it directly.
        assertEquals(BackendStub.start() + "app-user-bill-payment.html", shadowOf(payment.webView).getLastLoadedUrl());
    }
}
