package util.PDF;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

/**
 * Helpers to build PDF tables with iText.
 * 
 */
public final class PDFUtil {

	private PDFUtil() {
	}

	/**
	 * Builds the borders of a cell: the width of each side (0 for none) and
	 * their colour.
	 * 
	 * @param left
	 *            width of the left border
	 * @param right
	 *            width of the right border
	 * @param top
	 *            width of the top border
	 * @param bottom
	 *            width of the bottom border
	 * @param color
	 *            colour of the borders
	 * @return a rectangle that carries the borders
	 */
	public static Rectangle getBorder(int left, int right, int top,
			int bottom, Color color) {
		Rectangle borders = new Rectangle(0, 0);
		borders.setBorderWidthLeft(left);
		borders.setBorderWidthRight(right);
		borders.setBorderWidthTop(top);
		borders.setBorderWidthBottom(bottom);
		borders.setBorderColor(color);
		return borders;
	}

	/**
	 * Builds a table cell with the text centred in it.
	 * 
	 * @param text
	 *            the text (lines split by new lines); null for none
	 * @param fontSize
	 *            size of the font
	 * @param padding
	 *            space between the borders and the text
	 * @param rotation
	 *            rotation of the text (a multiple of 90)
	 * @param borders
	 *            the borders, as made by
	 *            {@link #getBorder(int, int, int, int, Color)}; null for none
	 * @param background
	 *            background colour; null for none
	 * @param minimumHeight
	 *            minimum height of the cell
	 * @param bold
	 *            whether the text is bold
	 * @param colspan
	 *            number of columns the cell takes
	 * @return the cell
	 */
	public static PdfPCell makeCell(String text, int fontSize, int padding,
			int rotation, Rectangle borders, Color background,
			int minimumHeight, boolean bold, int colspan) {
		Font font = new Font(Font.HELVETICA, fontSize, bold ? Font.BOLD
				: Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text,
				font));
		if (borders != null) {
			cell.cloneNonPositionParameters(borders);
		} else {
			cell.setBorder(Rectangle.NO_BORDER);
		}
		cell.setBackgroundColor(background);
		cell.setRotation(rotation);
		cell.setPadding(padding);
		cell.setMinimumHeight(minimumHeight);
		cell.setColspan(colspan);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return cell;
	}

	/**
	 * Builds a table.
	 * 
	 * @param columns
	 *            number of columns
	 * @param widthPercentage
	 *            width of the table, in percentage of the available width
	 * @param widths
	 *            relative widths of the columns (one for each column)
	 * @return the table
	 * @throws DocumentException
	 *             when the number of widths is not the number of columns
	 */
	public static PdfPTable makeTable(int columns, int widthPercentage,
			float[] widths) throws DocumentException {
		PdfPTable table = new PdfPTable(columns);
		table.setWidthPercentage(widthPercentage);
		table.setWidths(widths);
		return table;
	}
}
