/*
 * Builds a weekday timetable from 08:00 to 12:00 in 30-minute slots and checks the builder's XML,
 * its PDF output and the XML of a bare cell. week gives the configuration, with a closed, disabled
 * cell. place adds Matematica over two slots, plus Fisica and Quimica in one shared slot. The
 * results are read by XPath over the generated nodes.
 */
package tasks.taglibs.transferobjects.timetable;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import tasks.taglibs.transferobjects.timetable.config.TimeTableCellConfig;
import tasks.taglibs.transferobjects.timetable.config.TimeTableConfig;

public class TimeTableBuilderTest {

	/**
	 * Holds the PDF template, which is removed with the folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The XML has the headers in order, a row per time, the merged cells and the disabled configured cell. */
	@Test
	public void generateXML() throws Exception {
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Node table = place(new TimeTableBuilder<Object>(dom, week(), "semana")).generateXML();

		// Reads the header count, then each header's id. Expected are 6 headers: DEF_ROW first,
		// then days 2 to 6 in the order they were added.
		String ids = at(table, "count(Headers/header)");
		for (int i = 1; i <= 6; i++)
			ids += " " + at(table, "Headers/header[" + i + "]/@id");
		Assert.assertEquals("6 DEF_ROW 2 3 4 5 6", ids);
		// Day 3 spans two columns because Fisica and Quimica share its 09:00 slot.
		Assert.assertEquals("2", at(table, "Headers/header[@id='3']/@colsMerge"));
		// (720 - 480) / 30 gives 8 rows.
		Assert.assertEquals("8", at(table, "count(Row)"));
		for (int i = 0; i < 8; i++)
			Assert.assertEquals(String.format("%02d:%02d", 8 + i / 2, i % 2 * 30), at(table, "Row[" + (i + 1) + "]/cell[1]/@value"));
		// Matematica at 480 (08:00) spans two rows, so row 2 has no day-2 cell of its own.
		Assert.assertEquals("2", at(table, "Row[1]/cell[@value='Matematica']/@rowsMerge"));
		Assert.assertEquals("0", at(table, "count(Row[2]/cell[@headerId='2'])"));
		// At 09:00, day 3 splits into two single-column cells for Fisica and Quimica. At 09:30 one
		// cell spans both columns.
		Assert.assertEquals("2", at(table, "count(Row[3]/cell[@headerId='3' and @colsMerge='1'])"));
		Assert.assertEquals("2", at(table, "Row[4]/cell[@headerId='3']/@colsMerge"));
		// The configured cell at 600 (10:00), in row 5 and day 6, is disabled and shows Fechado.
		Assert.assertEquals("true Fechado", at(table, "concat(Row[5]/cell[@headerId='6']/@disable, ' ', Row[5]/cell[@headerId='6']/@value)"));
	}

	/** buildPDF fills the template's "Horario" field with the table and gives a readable PDF. */
	@Test
	public void buildPDF() throws Exception {
		File template = folder.newFile("horario.pdf");
		com.lowagie.text.Document document = new com.lowagie.text.Document(PageSize.A4);
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(template));
		document.open();
		// Adds a text field named Horario over most of an A4 page; this is the field buildPDF
		// fills.
		writer.addAnnotation(new TextField(writer, new Rectangle(36, 300, 559, 780), "Horario").getTextField());
		document.add(new Paragraph("Horario"));
		document.close();

		// buildPDF returns the path of the file it wrote. That file is read, its first page's text
		// is extracted, and then it is deleted.
		String pdf = place(new TimeTableBuilder<Object>(week())).buildPDF(template.getPath(), new TimeTablePDFData());
		PdfReader reader = new PdfReader(pdf);
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		reader.close();
		new File(pdf).delete();
		Assert.assertTrue(text, text.contains("Matematica") && text.contains("Quimica") && text.contains("Fechado"));
	}

	/** A cell made without an id takes text, color and details, and gives its XML. */
	@Test
	public void cellWithoutId() throws Exception {
		// Made with the no-argument constructor, not the builder's createCell, and no row is set.
		TimeTableCell cell = new TimeTableCell();
		cell.setColumn("2");
		cell.setCellText("Matematica");
		cell.setColor("#FFFFFF");
		cell.addNewDetail("sala", "A1");
		Node node = cell.generateXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
		// count(*) counts the node's child elements; one is expected, after the single detail
		// added.
		Assert.assertEquals("Matematica #FFFFFF 1", at(node, "concat(@value, ' ', @color, ' ', count(*))"));
	}

	private static TimeTableConfig<Object> week() {
		// Start and end are minutes of the day, 480 to 720, with a 30-minute slot.
		TimeTableConfig<Object> config = new TimeTableConfig<Object>(8 * 60, 12 * 60, 30);
		for (int day = 2; day <= 6; day++)
			config.addColumn(day + "", "Dia " + day);
		// 600 is minutes, so 10:00, on day 6, with the text Fechado. The XML test finds this cell
		// disabled.
		config.addConfigCell(new TimeTableCellConfig("600", "6", "Fechado", 1, true));
		return config;
	}

	private static TimeTableBuilder<Object> place(TimeTableBuilder<Object> builder) {
		// Fisica and Quimica share row 540 and column 3, so the builder has to split that column.
		builder.placeCell(cell(builder, "480", "2", 2, "Matematica"));
		builder.placeCell(cell(builder, "540", "3", 1, "Fisica"));
		builder.placeCell(cell(builder, "540", "3", 1, "Quimica"));
		return builder;
	}

	private static TimeTableCell cell(TimeTableBuilder<Object> builder, String row, String col, int rows, String text) {
		// The builder's createCell result is cast to TimeTableCell. The four attributes cdDiscip,
		// cdTurma, cdSala and cdDocente all take the cell text.
		TimeTableCell cell = (TimeTableCell) builder.createCell();
		cell.setRow(row);
		cell.setColumn(col);
		cell.setNumRows(rows);
		cell.setCellText(text);
		for (String attribute : new String[] { "cdDiscip", "cdTurma", "cdSala", "cdDocente" })
			cell.addAttribute(attribute, text);
		return cell;
	}

	/**
	 * Evaluates as a string, so counts come back as text such as "8".
	 */
	private static String at(Node node, String xpath) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(xpath, node);
	}
}
