/*
 * Runs the barcode servlet on a mock GET request that carries a code, and checks that the answer
 * is a JPEG image.
 */
package controller.features.barcode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class BarCodeTest {

	/** A code is answered with a JPEG image. */
	@Test
	public void answersJpeg() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/BarCode");
		request.addParameter("code", "ABC123");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new BarCode().service(request, response);
		byte[] image = response.getContentAsByteArray();
		assertEquals("image/jpeg", response.getContentType());
		// 0xFF 0xD8 is the start-of-image marker that opens a JPEG stream. These two bytes check
		// the body itself, not only the content type.
		assertEquals((byte) 0xFF, image[0]);
		assertEquals((byte) 0xD8, image[1]);
	}
}
