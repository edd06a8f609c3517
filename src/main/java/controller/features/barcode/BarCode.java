package controller.features.barcode;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;

/**
 * QMiddleware
 * 
 * serve um page que pode apenas ser gerada um imagem, sendo exibida dentro de
 * uma HTML através do tag IMG. O parâmetro necessário é <B>code</B>=
 *
 */
public class BarCode extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
			throws ServletException, IOException {
		try {
			String code = null;
			// Without a code parameter nothing is written, and the response stays empty.
			if ((code = httpServletRequest.getParameter("code")) != null) {
				Barcode barcode = BarcodeFactory.createCode128B(code);
				// Draws bars only, with no readable text, at one unit per bar.
				barcode.setDrawingText(false);
				barcode.setBarWidth(1);

				// Set before the output stream is obtained and written to.
				httpServletResponse.setContentType("image/jpeg");

				ServletOutputStream out = httpServletResponse.getOutputStream();
				BarcodeImageHandler.writeJPEG(barcode, out);
				out.flush();
				out.close();

			}
		} catch (Exception e) {
			// Any failure while encoding or writing surfaces as a ServletException.
			throw new ServletException(e);
		}
	}
}
