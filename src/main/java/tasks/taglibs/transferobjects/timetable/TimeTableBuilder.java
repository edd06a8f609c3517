/*
 * Collects timetable cells row by row and renders them as an XML element tree or as a PDF table
 * drawn onto a form template. Callers feed cells through placeCell, which starts a new row
 * whenever the row id changes and adds the configuration's row-definition cells around it. Before
 * rendering, generateXML and buildPDF store the last open row (markNewRow(null)), widen columns
 * that hold several cells in one row (checkColSpans) and add configured cells that nothing
 * occupies yet (fillEmptyCells). Rows live in a hashtable keyed by numeric strings and are sorted
 * numerically on output. Headers are sorted with DEF_ROW first and the rest as strings.
 */
package tasks.taglibs.transferobjects.timetable;

import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import tasks.taglibs.transferobjects.timetable.config.ConfigCellCompare;
import tasks.taglibs.transferobjects.timetable.config.TimeTableCellConfig;
import tasks.taglibs.transferobjects.timetable.config.TimeTableConfig;

import util.PDF.PDFUtil;
import util.StringUtil;
import util.dateutils.DateConverter;
import util.io.FileUtil;
import util.xml.XMLUtil;

public final class TimeTableBuilder<P> {
	
	/**
	 * Layout memory for one multi-row cell in generatePDF, stored in cellInformationIndex under
	 * the cell's key. It lets the cell keep the same sub-column slot in every later row it spans.
	 */
	protected class CellInformation{
		/**
		 * Slot index the cell took in the reordered list of its row and column.
		 */
		private int cellPosition;
		/**
		 * Number of later rows in which the same key was met again.
		 */
		private int cellsProcessed;
		/**
		 * Number of cells in the row/column where the key was first met, used to rescale the slot
		 * when a later row holds fewer cells.
		 */
		private int numCells;
		private int numRows;
		private String rowId;
		public int getCellPosition() {
			return this.cellPosition;
		}
		public int getCellsProcessed() {
			return this.cellsProcessed;
		}
		public int getNumCells() {
			return this.numCells;
		}
		public int getNumRows() {
			return this.numRows;
		}
		public String getRowId() {
			return this.rowId;
		}
		public void setCellPosition(int cellPosition) {
			this.cellPosition = cellPosition;
		}
		public void setCellsProcessed(int cellsProcessed) {
			this.cellsProcessed = cellsProcessed;
		}
		public void setNumCells(int numCells) {
			this.numCells = numCells;
		}
		public void setNumRows(int numRows) {
			this.numRows = numRows;
		}
		public void setRowId(String rowId) {
			this.rowId = rowId;
		}
		
	}

	/**
	 * Id for the next cell from createCell; it starts at 0 and grows by one per cell.
	 */
	private int cellIdCounter = 0;
	
	/**
	 * Filled by generatePDF and not cleared there, so stored slots carry over between calls on the
	 * same builder.
	 */
	private Hashtable<String, CellInformation> cellInformationIndex = new Hashtable<String, CellInformation>();

	/**
	 * Row being filled by placeCell. It reaches the rows table only when markNewRow starts the
	 * next row, which is why rendering first calls markNewRow(null).
	 */
	private List<TimeTableCell> curRow = null;

	private String curRowId = null;

	private Date dateInit = null;

	private Document dom = null;

	/**
	 * Set by checkColSpans when any column needs more than one sub-column; generatePDF then sizes
	 * the table with calculateColumnsNumber instead of the header count.
	 */
	private boolean existeColspan = false;

	private Hashtable<String, HeaderCell> headers = null;

	private Hashtable<String, String> links = null;

	private String message = null;

	/**
	 * Row id (a string that must parse as an integer) mapped to its cells, kept in addCellAt
	 * order.
	 */
	private Hashtable<String, List<TimeTableCell>> rows = null;

	private boolean showNext = true;

	private boolean showPrev = true;

	private TimeTableConfig<P> tableConfig = null;

	private String tableId = null;

	/**
	 * The DOM document is needed by generateXML and debug to create elements.
	 */
	public TimeTableBuilder(Document dom, TimeTableConfig<P> tableConfig,
			String tableId) {
		this(tableConfig);

		this.dom = dom;
		this.tableId = tableId;
	}

	/**
	 * Leaves tableConfig, headers, rows and links null, so buildPDF, which checks tableConfig,
	 * writes only this message into the Horario field.
	 */
	public TimeTableBuilder(String message) {
		this.message = message;
	}

	/**
	 * Takes the navigation start date and the header cells from the configuration and starts with
	 * empty row and link tables.
	 */
	public TimeTableBuilder(TimeTableConfig<P> tableConfig) {
		this.tableConfig = tableConfig;
		this.dateInit = tableConfig.getDateInit();
		this.buildHeaders();
		this.rows = new Hashtable<String, List<TimeTableCell>>();
		this.links = new Hashtable<String, String>();
	}

	/**
	 * Walks the row and inserts _cell before the first existing cell for which the configured
	 * comparator, called with (existing, new), returns a negative value. If there is no such cell,
	 * _cell is appended. A missing row is created first, so filler and configured cells can open
	 * rows no placed cell reached.
	 */
	private void addCellAt(TimeTableCell _cell) {
		List<TimeTableCell> row = this.rows.get(_cell.getRow());
		if (row == null) {
			row = new ArrayList<TimeTableCell>();
			this.rows.put(_cell.getRow(), row);
		}

		ConfigCellCompare comp = this.tableConfig.getConfigCellCompare();

		boolean added = false;
		for (int j = 0; j < row.size(); j++) {
			TimeTableCell cell = row.get(j);
			int compRes = comp.compare(cell.getRow(), cell.getColumn(), _cell
					.getRow(), _cell.getColumn());
			if (compRes < 0) {
				row.add(j, _cell);
				added = true;
				break;
			}
		}
		if (!added) {
			row.add(_cell);
		}
	}

	/**
	 * Turns one row of the occupancy table into filler cells: each run of consecutive free slots
	 * becomes one cell spanning that many sub-columns. For example, [true,false,false,true,false]
	 * yields a cell with two columns and a cell with one. The for loop's own increment skips the
	 * slot that ended the run, which is always occupied. A filler takes disable and row count from
	 * the configured cell at the same row and column, if there is one.
	 */
	private void addEmptyCells(boolean[] _colTable, String _inRow, String _col) {
		for (int i = 0; i < _colTable.length; i++) {
			int colSpan = 0;
			while (i < _colTable.length && !_colTable[i]) {
				i++;
				colSpan++;
			}
			if (colSpan > 0) {
				TimeTableCell cell = (TimeTableCell) this.createCell();
				cell.setColumn(_col);
				cell.setRow(_inRow);
				cell.setNumColumns(colSpan);
				TimeTableCellConfig cellConf = this.tableConfig.getConfigCell(
						_inRow, _col);
				if (cellConf != null) {
					cell.setDisable(cellConf.isDisable());
					cell.setNumRows(cellConf.getNumRows());
				}
				this.addCellAt(cell);
			}
		}
	}

	/**
	 * Each stored link becomes an "l" element under Links in generateXML; a repeated id replaces
	 * the earlier url.
	 */
	public void addLink(String id, String url) {
		this.links.put(id, url);
	}

	private void buildHeaders() {
		this.headers = this.tableConfig.getHeaderDefinitionCells();
	}

	
	
	/**
	 * Fills the template's form fields from timeTableData and, when a configuration exists, draws
	 * the finished table at the position of the Horario field. Pages are inserted until the table
	 * fits. The result is flattened, stamped again into a second temp file and the first file is
	 * deleted. Returns the second file's path, or null if an IO or document exception was caught
	 * and printed.
	 */
	public String buildPDF(String templatePath,TimeTablePDFData timeTableData) {
		
		String finalFileName = null;
		if (this.tableConfig!=null)
		{
			// Stores the last placed row before column spans and missing cells are worked out,
			// because both steps read only the rows table.
			this.markNewRow(null);
			this.checkColSpans();
			this.fillEmptyCells();
		}
				
		String fileNameFull = FileUtil.getTempDir()
		+ "HORARIO_" + StringUtil.generateRandomString(5)
		+ ".pdf";
		
		File file = new File(fileNameFull);
		FileOutputStream fout = null;
		

		try {
			if (file.createNewFile())
			{
				fout = new FileOutputStream(file);					
			}

			PdfReader reader = new PdfReader(templatePath);
			
			PdfStamper stamp;
			
			stamp = new PdfStamper(reader, fout);			
			
		
			AcroFields form = stamp.getAcroFields();
			
			form.setField("Instituicao", timeTableData.getDsInstituicao());

			form.setField("cd_Aluno", timeTableData.getCdAluno());
			form.setField("Aluno", timeTableData.getNmAluno());
			
			form.setField("cd_Curso", timeTableData.getCdCurso());
			form.setField("Curso", timeTableData.getDescCurso());
			
			form.setField("cd_Ramo", timeTableData.getCdRamo());
			form.setField("Ramo", timeTableData.getDescRamo());

			form.setField("Ano_Lectivo", timeTableData.getAnoLectivo());
			form.setField("Ano_Curricular", timeTableData.getAnoCurricular());			
					
			
			if (timeTableData.getPeriodoHorario() != null)
				form.setField("Periodo_Horario", timeTableData.getPeriodoHorario());
			
			if (timeTableData.getDataInicioPeriodo() != null)
				form.setField("Data_Inicial", timeTableData.getDataInicioPeriodo());

			if (timeTableData.getDataFimPeriodo() != null)
				form.setField("Data_Final", timeTableData.getDataFimPeriodo());            
			
			if(this.tableConfig!=null)
			{
				// In this iText API the first array entry is the page number; entries 1 and 4 are
				// the field's left and upper coordinates. The table column runs from the field's
				// left edge to the page's right border and down to 50 points above the bottom
				// border.
				float[] fieldPosition = form.getFieldPositions("Horario");
				
				form.removeField("Horario");					
				PdfContentByte directcontent = stamp.getOverContent((int)fieldPosition[0]);
				
				PdfPTable table = this.generatePDF();
				// The table is locked to the width from the field's left edge to the right edge of
				// an A4 page.
				table.setTotalWidth(PageSize.A4.getRight() - fieldPosition[1]);
				table.setLockedWidth(true);
				
				ColumnText ct = new ColumnText(directcontent);
				
				ct.setSimpleColumn(fieldPosition[1], 
						PageSize.A4.getBottom() 
						+ PageSize.A4.getBorderWidthBottom() + 50, 
						PageSize.A4.getRight() 
						- PageSize.A4.getBorderWidthRight(), 
						fieldPosition[4]);
				ct.addElement(table);		
				
				int status = ct.go();
				// Continuation pages are inserted from page 2 onward, each sized like page 1, and
				// their column starts 100 points below the top of the A4 page.
				int numberOfPages = 2;
				
				// Table did not fit on the first page: continue it on inserted pages
				while (ColumnText.hasMoreText(status)) {
					stamp.insertPage(numberOfPages, reader.getPageSize(1));
					
					// Draws on the page just inserted, then advances the counter so the next
					// inserted page follows it.
					ct.setCanvas(stamp.getOverContent(numberOfPages++));
					ct.setSimpleColumn(fieldPosition[1], 
							PageSize.A4.getBottom() 
							+ PageSize.A4.getBorderWidthBottom() + 50, 
							PageSize.A4.getRight() 
							- PageSize.A4.getBorderWidthRight(), 
							PageSize.A4.getTop() - 100);					
					
					status = ct.go();
				}					
			}
			else
			{
				form.setField("Horario", message);
			}
			
			// Flattening turns the filled form fields into fixed page content.
			stamp.setFormFlattening(true);			
			reader.close();
			stamp.close();
			
			if ( fout != null ) {
				fout.flush();    			
				fout.close();
			}
			
		    // Second pass: reopens the file just written and stamps it again with flattening into
		    // a new temp file whose name ends in "2.pdf". That file becomes the result.
		    PdfReader r2 = new PdfReader(fileNameFull);
		    String fileNameFull2 = FileUtil.getTempDir()
			+ "HORARIO_" + StringUtil.generateRandomString(5)
			+ "2.pdf";
			try (FileOutputStream fos2=new FileOutputStream(fileNameFull2)) {
		    PdfStamper s2 = new PdfStamper(r2,fos2);
		    s2.setFormFlattening(true);
		    s2.close();
			fos2.flush();    			
			}
			r2.close();
			
			FileUtil.deleteFile(fileNameFull);
			finalFileName = fileNameFull2;
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			close(fout);
		}

		
		return finalFileName;
	}

	/**
	 * For each header column, finds the largest number of cells that searchForCellsAt returns for
	 * any row, counting cells that span down from earlier rows, with a minimum of 1, and sums
	 * these counts. For example, headers DEF_ROW, A and B with maxima 1, 2 and 1 give 4 table
	 * columns.
	 */
	private int calculateColumnsNumber() {
		int maxColumnsNumber = 0;
	
		int[] arrayCells = new int[this.getHeaders().length];
		Arrays.fill(arrayCells, 1);

		Object[] rowsKey = this.rows.keySet().toArray();
		Object[] headersKey = this.getHeaders();

		for (int j=0; j< rowsKey.length; ++j){
			for (int i=0; i< headersKey.length; ++i){
				List<TimeTableCell> rowCells = this.getOriginalCell((String)headersKey[i],(String)rowsKey[j]);
				if(rowCells.size() > arrayCells[i]){
					arrayCells[i] = rowCells.size();
				}
			}
		}
		for (int i=0; i<arrayCells.length; ++i){
			maxColumnsNumber += arrayCells[i];
		}
		
		return maxColumnsNumber;
	}
	
	/**
	 * For each column whose widest row holds more than one cell, sets the header colspan and
	 * builds an occupancy table with one row per sorted row key and one slot per sub-column. It
	 * then walks the rows in order, marks each cell that starts in a row together with the rows it
	 * spans, and fills the remaining gaps with empty cells. colCells comes back in sorted row
	 * order, so one forward-moving index (actCell) is enough to meet every cell.
	 */
	private void checkColSpans() {
		Enumeration<String> cols = this.headers.keys();
		while (cols.hasMoreElements()) {
			String col = cols.nextElement();
			List<TimeTableCell> colCells = this.getColumnCells(col, null);
			int colSpan = this.getMaxColSpan(col);
			if (colSpan <= 1)
				continue;
			this.setExisteColspan(true);
			HeaderCell header = this.headers.get(col);
			header.setColspan(colSpan);
			boolean[][] colTable = new boolean[this.rows.keySet().size()][colSpan];
			for (int i = 0; i < colTable.length; i++) {
				for (int j = 0; j < colTable[i].length; j++) {
					colTable[i][j] = false;
				}
			}
			Object[] rows = this.getRowsBetween(null, null);
			int actCell = 0;
			TimeTableCell cell = colCells.get(actCell);
			for (int i = 0; i < rows.length; i++) {
				String curRow = (String) rows[i];

				// Consumes all consecutive cells that start at this row; the cell that breaks the
				// loop stays pending for a later row.
				if (cell.getRow().equals(curRow)) {
					for (; actCell < colCells.size(); actCell++) {
						cell = colCells.get(actCell);
						if (!curRow.equals(cell.getRow())) {
							break;
						}
						this.markNextCell(cell, colTable, i);
					}
				}
				this.addEmptyCells(colTable[i], curRow, col);
			}
		}
	}

	/**
	 * Each cell gets a new sequential id from cellIdCounter.
	 */
	public TimeTableCellInterface createCell() {
		return new TimeTableCell(this.cellIdCounter++);
	}

	/**
	 * Prints every header and every row's cells as XML to standard output, in the same order
	 * generateXML uses. IOExceptions from printing headers are ignored.
	 */
	public void debug() {
		Object[] headersKey = this.headers.keySet().toArray();
		Arrays.sort(headersKey, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1.equals("DEF_ROW")) {
					return -1;
				}
				if (o2.equals("DEF_ROW")) {
					return 1;
				}
				return ((String) o1).compareTo((String) o2);
			}
		});
		for (int i = 0; i < headersKey.length; i++) {
			HeaderCell header = this.headers.get(headersKey[i]);
			try {
				System.out.print(XMLUtil.toString(header.generateXML(this.dom)));
			} catch (IOException e) {
			}
		}
		System.out.print("--------------------VALUES");
		Object[] rowsKey = this.rows.keySet().toArray();
		Arrays.sort(rowsKey, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Row keys must parse as integers; the subtraction orders them numerically.
				return Integer.parseInt((String) o1)
						- Integer.parseInt((String) o2);
			}
		});
		for (int j = 0; j < rowsKey.length; j++) {
			List<TimeTableCell> cells = this.rows.get(rowsKey[j]);
			Element rowElem = this.dom.createElement("Row");
			for (int i = 0; i < cells.size(); i++) {
				TimeTableCell cell = cells.get(i);

				rowElem.appendChild(cell.generateXML(this.dom));
			}
			try {
				System.out.print(XMLUtil.toString(rowElem));
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Renders the table into a temp PDF from a fixed template path and prints whether the table
	 * overflowed the space under the Horario field, with the table height and the space available.
	 * It renders the rows as they stand, without storing the open row or running checkColSpans and
	 * fillEmptyCells.
	 */
	public void debugPDF() {
		FileOutputStream fout = null;
		try {
			String fileNameFull = FileUtil.getTempDir()
					+ StringUtil.generateRandomString(5) + ".pdf";
			File file = new File(fileNameFull);
			if (file.createNewFile()) {
				fout = new FileOutputStream(file);
			}


			String templatePath = "E:/Templates/horario_pdf.pdf";				
			
			PdfReader reader = new PdfReader(templatePath);
			PdfStamper stamp = new PdfStamper(reader, fout);
			AcroFields form = stamp.getAcroFields();

			form.setField("Aluno", "Ant\ufffdnio");

			float[] fieldPosition = form.getFieldPositions("Horario");
			form.removeField("Horario");

			PdfContentByte directcontent = stamp
					.getOverContent((int) fieldPosition[0]);

			PdfPTable table = this.generatePDF();
			table.setTotalWidth(PageSize.A4.getRight() - fieldPosition[1]);
			table.setLockedWidth(true);

			ColumnText ct = new ColumnText(directcontent);
			ct.setSimpleColumn(fieldPosition[1], PageSize.A4.getBottom(),
					PageSize.A4.getRight(), fieldPosition[4]);
			ct.addElement(table);
			int goStatus = ct.go();

			if (ColumnText.hasMoreText(goStatus)) {
				System.out.println("Tamanho maior");
			}

			System.out.println("TAMANHO -> " + table.getTotalHeight()
					+ " tabela -> "
					+ (fieldPosition[4] - PageSize.A4.getBottom()));

			stamp.setFormFlattening(true);
			reader.close();
			stamp.close();
			if (fout != null) {
				fout.flush();
				fout.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			close(fout);
		}
	}

	/**
	 * Closes a PDF output file, if it was opened.
	 * 
	 * @param fout
	 *            the output file, or null
	 */
	private static void close(FileOutputStream fout) {
		try {
			if (fout != null)
				fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a cell built from each configured cell whose row and column are not occupied. That
	 * includes cells spanning down from earlier rows, since searchForCellsAt counts them. In every
	 * branch the test is that the search finds no cell.
	 */
	private void fillEmptyCells() {
		List<TimeTableCellConfig> configCells = this.tableConfig
				.getConfigCells();
		for (int i = 0; i < configCells.size(); i++) {
			TimeTableCellConfig cellConf = configCells.get(i);
			boolean addCell = false;
			if (cellConf.isDisable()) {
				addCell = this.searchForCellsAt(cellConf.getRow(),
						cellConf.getCol()).size() == 0;
			} else if (cellConf.getNumRows() > 1) {
				List<TimeTableCell> cells = this.searchForCellsAt(
						cellConf.getRow(), cellConf.getCol());
				addCell = cells == null || cells.size() == 0;
			} else {
				List<TimeTableCell> cells = this.searchForCellsAt(
						cellConf.getRow(), cellConf.getCol());
				addCell = cells == null || cells.size() == 0;
			}

			if (addCell) {
				this.addCellAt(cellConf
						.toTimeTableCell(this.createCell()));
			}
		}
	}

	/**
	 * Builds a PdfPTable whose first column has width 5 and whose other columns share 95 equally.
	 * For example, 6 columns give 19 each. It adds header cells in getHeaders order, then, for
	 * each numerically sorted row and each header column, the cells found there. Columns with
	 * several cells are reordered first. A DocumentException is printed and the table built so
	 * far, or null, is returned.
	 */
	public PdfPTable generatePDF() {
		PdfPTable table = null;
		try {


			int numCols = 0;

			if (this.isExisteColspan()) {
				numCols = this.calculateColumnsNumber();
			} else {
				numCols = this.headers.size();
			}

			float columnWidth = 95.0F / (numCols - 1);
			float[] widths = new float[numCols];

			widths[0] = 5;

			int i = 1;
			while (i < widths.length) {
				widths[i] = columnWidth;
				i++;
			}

			table = PDFUtil.makeTable(numCols, 100, widths);


			Object[] headersKey = this.getHeaders();
			for (i = 0; i < headersKey.length; i++) {
				HeaderCell hcell = this.headers.get(headersKey[i]);
				table.addCell(hcell.generatePDF());
			}
			Object[] rowsKey = this.rows.keySet().toArray();
			Arrays.sort(rowsKey, new Comparator() {
				public int compare(Object o1, Object o2) {
					return Integer.parseInt((String) o1)
							- Integer.parseInt((String) o2);
				}
			});

			for (int j = 0; j < rowsKey.length; j++) {
				for (i=0; i<headersKey.length; ++i){
					// Includes cells that started in earlier rows and still span this row, so a
					// multi-row cell is met once per row it covers.
					List<TimeTableCell> rowCells = this.getOriginalCell((String)headersKey[i],(String)rowsKey[j]);
					
					ArrayList<TimeTableCell> ordenaCells = new ArrayList<TimeTableCell>();
					TimeTableCell emptyCell = null;
					if (rowCells.size() > 1)
					{
						// Keep cells spanning several rows in the same sub-column position across rows
						int pos = 0;
						String CdDisciplina;
						for (pos = 0; pos < rowCells.size(); pos++)
						{
							// Placeholder slots; a slot counts as free while its cell's
							// getAttributes() returns null.
							ordenaCells.add(new TimeTableCell());
						}
						
						for (TimeTableCell objCell : rowCells)
						{
							CdDisciplina = null;
							if(objCell.getAttributes().get("cdDiscip")!=null)
							{ 
								CdDisciplina = objCell.getAttributes().get("cdDiscip").toString();
								
								// Key that identifies the same multi-row cell when it is met again
								// in later rows; it is built from its turma, sala, docente and
								// discip attributes plus its own start column and row.
								String key = objCell.getAttributes().get("cdTurma").toString() + "_" +
								 objCell.getAttributes().get("cdSala").toString() + "_" +
								 objCell.getAttributes().get("cdDocente").toString() + "_" +
								 CdDisciplina + "_" + objCell.getColumn() + "_" + objCell.getRow();
																
								CellInformation cellInfo = this.cellInformationIndex.get(key);
	            
								objCell.setKey(key);
								
								// First sighting: remember the row's cell count and put the cell
								// in the first free slot.
								if(cellInfo == null){
									cellInfo = new CellInformation();
									cellInfo.setCellsProcessed(0);
									cellInfo.setNumRows(objCell.getNumRows());
									cellInfo.setNumCells(rowCells.size());
									this.cellInformationIndex.put(key, cellInfo);
																		
									for (int position = 0; position < ordenaCells.size(); position++) {
										if(ordenaCells.get(position).getAttributes() == null){
											ordenaCells.set(position, objCell);
											cellInfo.setCellPosition(position);
											break;
										}
									}
								} 
								else
								{
									cellInfo.setCellsProcessed(cellInfo.getCellsProcessed()+1);
									int newPosition;
									
									try
									{
										// When the row now holds fewer cells than at the first
										// sighting, the slot is scaled down. For example, slot 2
										// of 4 cells becomes 2*2/4 = 1 when 2 cells remain.
										if(cellInfo.getNumCells() > rowCells.size()){
											newPosition = (cellInfo.getCellPosition() * rowCells.size())/cellInfo.getNumCells();
										}else{
											newPosition = cellInfo.getCellPosition();
										}
										
										// If another cell already holds the wanted slot, that cell
										// moves to the first free slot and its recorded position
										// is updated, so the spanning cell keeps its place.
										if(ordenaCells.get(newPosition).getAttributes() != null)
										{
											for (int position = 0; position < ordenaCells.size(); position++){
												if(ordenaCells.get(position).getAttributes() == null)
												{
													TimeTableCell timeTableCell = ordenaCells.get(newPosition);
													ordenaCells.set(position,timeTableCell);
													this.cellInformationIndex.get(timeTableCell.getKey()).setCellPosition(position);
													break;
												}
											}											
										}
										ordenaCells.set(newPosition, objCell);
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
							}
							else
							{
								// Cells without a cdDiscip attribute are not placed directly; the
								// last one seen fills every slot still free afterwards, and with
								// none the slot holds null and is skipped.
								emptyCell = objCell;
							}
						}

						for (int cell_i = 0; cell_i < ordenaCells.size(); cell_i++)
						{
							if(ordenaCells.get(cell_i).getAttributes() == null)
							{
								ordenaCells.set(cell_i,emptyCell);
							}
						}
						
					}
					else
					{
						ordenaCells = new ArrayList<TimeTableCell>(rowCells);
					}

					for (TimeTableCell objCell:ordenaCells)
					{
						if (objCell!= null && objCell.getAttributes() != null)
						{
							// A cell reached from an earlier row keeps its box but loses its text,
							// so the text appears only in the row where the cell starts.
							if(!rowsKey[j].equals(objCell.getRow())) {
								objCell.setCellText("");
							}
							table.addCell(objCell.generatePDF(j==rowsKey.length-1));
						}
					}					
				}
			}

		} catch (DocumentException de) {
			System.err.println(de.getMessage());
		}

		return table;
	}

	/**
	 * Runs the same finishing steps as buildPDF and builds a TimeTable element holding Links,
	 * Headers and one Row element per numerically sorted row key, with cells in addCellAt order.
	 * Navigation attributes and the dd-MM-yyyy start date are written only when the configuration
	 * gave a start date.
	 */
	public Node generateXML() {
		this.markNewRow(null);
		this.checkColSpans();
		this.fillEmptyCells();
		Element timeTableElem = this.dom.createElement("TimeTable");
		timeTableElem.setAttribute("id", this.tableId);
		if (this.dateInit != null) {
			timeTableElem.setAttribute("showPrev", this.showPrev + "");
			timeTableElem.setAttribute("showNext", this.showNext + "");
			timeTableElem.setAttribute("initDate", DateConverter.dateToString(
					this.dateInit, "dd-MM-yyyy"));
		}
		Element linksElem = this.dom.createElement("Links");
		Enumeration<String> linkKeys = this.links.keys();
		while (linkKeys.hasMoreElements()) {
			String linkKey = linkKeys.nextElement();
			Element linkList = this.dom.createElement("l");
			linkList.setAttribute("id", linkKey);
			linkList.setAttribute("url", this.links.get(linkKey));
			linksElem.appendChild(linkList);
		}
		timeTableElem.appendChild(linksElem);
		Element headersElem = this.dom.createElement("Headers");
		Object[] headersKey = this.getHeaders();
		for (int i = 0; i < headersKey.length; i++) {
			HeaderCell header = this.headers.get(headersKey[i]);
			headersElem.appendChild(header.generateXML(this.dom));
		}
		timeTableElem.appendChild(headersElem);

		Object[] rowsKey = this.rows.keySet().toArray();
		Arrays.sort(rowsKey, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Integer.parseInt((String) o1)
						- Integer.parseInt((String) o2);
			}
		});
		for (int j = 0; j < rowsKey.length; j++) {
			List<TimeTableCell> cells = this.rows.get(rowsKey[j]);
			Element rowElem = this.dom.createElement("Row");
			for (int i = 0; i < cells.size(); i++) {
				TimeTableCell cell = cells.get(i);

				rowElem.appendChild(cell.generateXML(this.dom));
			}
			timeTableElem.appendChild(rowElem);
		}
		return timeTableElem;
	}

	public Hashtable<String, CellInformation> getCellInformationIndex() {
		return this.cellInformationIndex;
	}

	/**
	 * Collects the cells of _col from all rows in numeric order, stopping after _toRow; a null
	 * _toRow means every row. A cell belongs to the column when the comparator, given the cell's
	 * own row on both sides, returns 0 for its column against _col.
	 */
	private List<TimeTableCell> getColumnCells(String _col, String _toRow) {
		List<TimeTableCell> cellsRes = new ArrayList<TimeTableCell>();
		boolean rowReached = false;
		Object[] rowsKey = this.getRowsBetween(null, null);
		for (int j = 0; j < rowsKey.length && !rowReached; j++) {
			List<TimeTableCell> row = this.rows.get(rowsKey[j]);
			// Set before the row is scanned, so the row equal to _toRow is still included.
			rowReached = _toRow != null && _toRow.equals(rowsKey[j]);
			for (int i = 0; i < row.size(); i++) {
				TimeTableCell cell = row.get(i);
				int res = this.tableConfig.getConfigCellCompare().compare(
						cell.getRow(), cell.getColumn(), cell.getRow(), _col);
				if (res == 0) {
					cellsRes.add(cell);
				}
			}
		}
		return cellsRes;
	}

	/**
	 * DEF_ROW sorts first; the other header keys sort by String.compareTo, so "10" comes before
	 * "9".
	 */
	private Object[] getHeaders() {
		Object[] headersKey = this.headers.keySet().toArray();
		Arrays.sort(headersKey, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1.equals("DEF_ROW")) {
					return -1;
				}
				if (o2.equals("DEF_ROW")) {
					return 1;
				}
				return ((String) o1).compareTo((String) o2);
			}
		});
		return headersKey;
	}

	/**
	 * Largest number of cells searchForCellsAt finds at any single row for this column, with a
	 * minimum of 1.
	 */
	private int getMaxColSpan(String _col) {
		int maxColSpan = 1;
		Enumeration<String> rowKeys = this.rows.keys();
		while (rowKeys.hasMoreElements()) {
			String rowKey = rowKeys.nextElement();
			int sizeInCell = this.searchForCellsAt(rowKey, _col).size();
			if (maxColSpan < sizeInCell) {
				maxColSpan = sizeInCell;
			}
		}
		return maxColSpan;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * Takes column then row and passes them to searchForCellsAt in row, column order.
	 */
	private List<TimeTableCell> getOriginalCell(String col, String row) {
		return this.searchForCellsAt(row, col);
	}

	/**
	 * Returns the row keys sorted numerically. With two null bounds, all keys are returned as they
	 * are. Otherwise only keys strictly between the bounds are kept; a missing bound defaults to
	 * one beyond the first or last key. For example, keys 1,3,5,7 with _init "3" give 5 and 7.
	 * Kept keys are rebuilt from their int value, so "07" comes back as "7".
	 */
	private Object[] getRowsBetween(String _init, String _end) {
		Object[] rowsKey = this.rows.keySet().toArray();
		Arrays.sort(rowsKey, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Integer.parseInt((String) o1)
						- Integer.parseInt((String) o2);
			}
		});
		List<String> list = null;
		if (_init == null && _end == null) {
			return rowsKey;
		}
		list = new ArrayList<String>();
		int init = 0;
		if (_init != null) {
			init = Integer.parseInt(_init, 10);
		} else {
			init = Integer.parseInt((String) rowsKey[0], 10) - 1;
		}
		int end = 0;
		if (_end != null) {
			end = Integer.parseInt(_end, 10);
		} else {
			end = Integer.parseInt((String) rowsKey[rowsKey.length - 1], 10) + 1;
		}

		for (int i = 0; i < rowsKey.length; i++) {
			int rowKey = Integer.parseInt((String) rowsKey[i]);
			if (rowKey >= end) {
				break;
			}
			if (rowKey > init && rowKey < end) {
				list.add(rowKey + "");
			}
		}
		return list.toArray();
	}

	public boolean isExisteColspan() {
		return this.existeColspan;
	}

	public boolean isShowNext() {
		return this.showNext;
	}

	public boolean isShowPrev() {
		return this.showPrev;
	}

	/**
	 * Stores the open row, then asks the configuration for row-definition cells lying between the
	 * previous row id and the new one (with a flag instead when closing). It stores each of these
	 * cells as a row of its own. On the first call the previous id is taken to be the new one.
	 * When a new row id is given, that row is opened with its own row-definition cell first, and
	 * placeCell then adds the cell after it.
	 */
	private void markNewRow(String _rowId) {
		List<TimeTableCellConfig> configCells = new ArrayList<TimeTableCellConfig>();
		if (this.curRowId != null) {
			this.rows.put(this.curRowId, this.curRow);
		} else {
			this.curRowId = _rowId;
			configCells.addAll(this.tableConfig.getRowDefinitionCells(
					this.curRowId, true));
		}
		this.curRow = new ArrayList<TimeTableCell>();
		if (_rowId == null) {
			configCells.addAll(this.tableConfig.getRowDefinitionCells(
					this.curRowId, false));
		} else {
			configCells.addAll(this.tableConfig.getRowDefinitionCells(
					this.curRowId, _rowId));
		}

		for (int i = 0; i < configCells.size(); i++) {
			TimeTableCellConfig cellConfig = configCells.get(i);

			this.placeRowDefinitionConfigCell(cellConfig);

			this.curRowId = cellConfig.getRow();
			this.rows.put(this.curRowId, this.curRow);
			this.curRow = new ArrayList<TimeTableCell>();
		}
		if (_rowId != null) {
			this.curRowId = _rowId;
			this.placeRowDefinitionConfigCell(this.tableConfig
					.getRowDefinitionCell(_rowId));
		}
	}

	/**
	 * Finds the first free slot in the current occupancy row and marks it there and in the next
	 * numRows-1 rows. For example, numRows 3 at row index 2 with slots [true,false] marks slot 1
	 * in rows 2, 3 and 4.
	 */
	private void markNextCell(TimeTableCell _cell, boolean[][] _colTable,
			int _colTableCurRow) {
		int innerCol;
		for (innerCol = 0; _colTable[_colTableCurRow][innerCol]; innerCol++)
			;
		for (int i = 0; i < _cell.getNumRows(); i++) {
			_colTable[_colTableCurRow + i][innerCol] = true;
		}
	}

	/**
	 * Cells must arrive grouped by row: a row id that returns after another row opens a fresh
	 * list, and storing it replaces the list kept for that id.
	 */
	public void placeCell(TimeTableCellInterface _cell) {
		if (!(_cell instanceof TimeTableCell)) {
			throw new RuntimeException("Class inv\ufffdlida.");
		}
		TimeTableCell cell = (TimeTableCell) _cell;
		if (this.curRowId == null || !this.curRowId.equals(cell.getRow())) {
			this.markNewRow(cell.getRow());
		}
		this.curRow.add(cell);
	}

	/**
	 * Converts the configured cell into a new cell with a fresh id and appends it to the open row.
	 */
	private void placeRowDefinitionConfigCell(TimeTableCellConfig cellConfig) {
		TimeTableCell cell = cellConfig
				.toTimeTableCell(this.createCell());
		this.curRow.add(cell);
	}

	// Cells of the column that start at _row or span over it from an earlier row
	private List<TimeTableCell> searchForCellsAt(String _row, String _col) {
		List<TimeTableCell> cellsRes = new ArrayList<TimeTableCell>();
		List<TimeTableCell> column = this.getColumnCells(_col, _row);
		// Counts how many steps of getConfigDureacaoMinima lie between the cell's start row and
		// _row, with integer division. A cell is kept when it starts at _row or when that count is
		// at most numRows-1. For example, with a step of 30, a cell at row 900 spanning 3 rows
		// gives (960-900)/30 = 2 and is kept at 960, but gives 3 at 990 and is dropped by the
		// empty branch.
		int defRow = Integer.parseInt(_row, 10);
		for (int i = 0; i < column.size(); i++) {
			TimeTableCell cell = column.get(i);
			int cellRow = Integer.parseInt(cell.getRow(), 10);
			int numRows = (defRow - cellRow)
					/ this.tableConfig.getConfigDureacaoMinima();
			if ((numRows - (cell.getNumRows() - 1)) > 0
					&& !cell.getRow().equals(_row)) {
			} else {
				cellsRes.add(cell);
			}
		}
		return cellsRes;
	}

	/**
	 * Replaces the slot memory generatePDF uses, so several builders can share stored positions.
	 */
	public void setCellInformationIndex(
			Hashtable<String, CellInformation> cellInformationIndex) {
		this.cellInformationIndex = cellInformationIndex;
	}

	public void setExisteColspan(boolean existeColspan) {
		this.existeColspan = existeColspan;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setShowNext(boolean showNext) {
		this.showNext = showNext;
	}

	public void setShowPrev(boolean showPrev) {
		this.showPrev = showPrev;
	}
}
