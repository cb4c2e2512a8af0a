/*
 * Turns compiled JasperReports templates from the classpath folder "report/" into output a user
 * sees or prints: an on-screen viewer, a PDF opened or sent to a printer, an xlsx workbook, or a
 * text export sent to the default print service. The public show and print methods put their
 * arguments into a parameter HashMap and pass it, with a report name, to a small set of loader
 * methods. Each loader reads "report/<name>.jasper" and fills it either from a Swing TableModel or
 * from the JDBC Connection unwrapped from a JPA EntityManager. It then hands the resulting
 * JasperPrint to the chosen output. When filling from an EntityManager, a loader begins a
 * transaction only if none is active and rolls back only the one it began, so a caller's own
 * transaction is left as it was. Some loaders switch to a "<name>Full.jasper" variant when the
 * first fill runs past a page limit.
 */
package common;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;
import net.sf.jasperreports.view.JasperViewer;

public class ReportLoader {

	/**
	 * Convenience form with no parameters: it delegates with a fresh empty HashMap, so the
	 * template receives no caller-supplied values.
	 */
	public static void loadReport(String reportName, TableModel model) throws JRException {

		loadReport(reportName, model, new HashMap());

	}

	public static void loadReport(String reportName, TableModel model, HashMap map) throws JRException {

		// The name is resolved on the classpath under "report/", so it must match a .jasper file
		// there; for example "Hold" reads "report/Hold.jasper". JRTableModelDataSource turns each
		// TableModel row into one detail record.
		JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
		JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
		// Passing false means closing the viewer window does not exit the JVM.
		JasperViewer.viewReport(jasperPrint, false);

	}

	/**
	 * Database entry point for the viewer. It writes SUBREPORT_DIR into the caller's map before
	 * filling, so the map passed in is changed and must accept puts. It passes a page limit of 0,
	 * and the private overload only checks the limit when it is above zero.
	 */
	public static void loadReport(String reportName, HashMap map, EntityManager entityManager) throws JRException {

		map.put("SUBREPORT_DIR", "report/");
		loadReport(reportName, map, entityManager, 0);

	}

	/**
	 * pages is an optional page limit: when it is above zero and the first fill produces more
	 * pages than that, the "Full" variant is filled and shown instead. Callers here pass 0 or 2.
	 */
	private static void loadReport(String reportName, HashMap map, EntityManager entityManager, int pages) throws JRException {

		// Records whether this call began the transaction, so the finally block ends only a
		// transaction it owns.
		boolean closeEntityManager = false;

		// An already active transaction is reused and left open for the caller. Otherwise one is
		// begun for the length of the fill.
		if (!entityManager.getTransaction().isActive()) {

			entityManager.getTransaction().begin();
			closeEntityManager = true;
		}

		try {
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
			// The template's own query runs over the Connection unwrapped from the EntityManager,
			// and the map supplies its parameters.
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));

			if (pages > 0) {

				//If more than the given number of pages, load the "Full" variant of the report
				if (jasperPrint.getPages().size() > pages) {
					// Example: with pages 2, a first fill of 3 pages gives 3 > 2, so
					// "ReturnFormFull.jasper" is loaded and filled with the same map and
					// connection, and the first result is dropped.
					jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full.jasper"));
					jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
				}
			}

			JasperViewer.viewReport(jasperPrint, false);
		} finally {
			// The transaction is rolled back rather than committed, so nothing done during the
			// fill is persisted. The rollback also runs when loading or filling throws.
			if (closeEntityManager) {

				entityManager.getTransaction().rollback();
			}
		}
	}

	/**
	 * Same steps as the two-argument TableModel overload, but with a caller-supplied parameter map
	 * placed before the model in the argument list.
	 */
	public static void loadReport(String reportName, HashMap map, TableModel model) throws JRException {

		JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
		JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
		JasperViewer.viewReport(jasperPrint, false);

	}

	/**
	 * Passes a null map and a pages value of -1. Because -1 is not above zero, the Full-variant
	 * check is skipped.
	 */
	public static void loadReportAsPDF(String reportName, TableModel model) throws JRException {

		loadReportAsPDF(reportName, null, null, model, -1);
	}

	public static void loadReportAsPDF(String reportName, HashMap map, TableModel model) throws JRException {

		loadReportAsPDF(reportName, map, null, model, -1);
	}

	/**
	 * The EntityManager path of the PDF loader, with a null model so that the connection branch is
	 * taken. Unlike loadReport, it does not add SUBREPORT_DIR to the map.
	 */
	public static void loadReportAsPDF(String reportName, HashMap map, EntityManager entityManager) throws JRException {

		loadReportAsPDF(reportName, map, entityManager, null, -1);
	}

	/**
	 * One data source is expected: a non-null entityManager is always used, and model is read only
	 * when entityManager is null.
	 */
	private static void loadReportAsPDF(String reportName, HashMap map, EntityManager entityManager, TableModel model, int pages) throws JRException {

		// Output goes to the JVM temp directory as <name><uuid>.pdf. The random UUID gives each
		// call its own file, so a PDF still open from an earlier call for the same report is not
		// overwritten.
		String temp = System.getProperty("java.io.tmpdir");
		String token = UUID.randomUUID().toString();
		boolean closeEntityManager = false;

		// The null check lets the TableModel path skip transaction handling entirely.
		if (entityManager != null && !entityManager.getTransaction().isActive()) {

			entityManager.getTransaction().begin();
			closeEntityManager = true;
		}

		// A limit of 0 is raised to 1, so 0 means "one page" in this method, while negative values
		// keep the Full-variant check off.
		if (pages == 0) {
			pages++;
		}

		try {
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
			JasperPrint jasperPrint;

			if (entityManager != null) {

				jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
			} else {

				jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
			}

			if (pages > 0) {

				//If more than the given number of pages, load the "Full" variant of the report
				if (jasperPrint.getPages().size() > pages) {

					// The variant is filled from the same kind of source as the first pass. For a
					// TableModel, a new JRTableModelDataSource is built rather than reusing the
					// first one.
					jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full.jasper"));

					if (entityManager != null) {

						jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
					} else {

						jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
					}
				}
			}

			// The export completes before the open call, so the desktop application is handed a
			// finished file.
			JasperExportManager.exportReportToPdfFile(jasperPrint, temp + "/" + reportName + token + ".pdf");

			try {
				// Desktop.open hands the file to the system's default application for PDFs. An
				// IOException here is shown in a dialog, while a JRException from loading, filling
				// or exporting propagates to the caller.
				Desktop.getDesktop().open(new File(temp + "/" + reportName + token + ".pdf"));
			} catch (IOException ex) {

				JOptionPane.showMessageDialog(null, ex.getMessage());
			}
		} finally {
			// Both conditions are checked because closeEntityManager can only be true when an
			// EntityManager was given.
			if (entityManager != null && closeEntityManager) {

				entityManager.getTransaction().rollback();
			}
		}
	}

	/**
	 * Public entry that sends the PDF to a printer instead of opening it. It calls the private
	 * overload with no model and pages -1.
	 */
	public static void printReportAsPDF(String reportName, HashMap map, EntityManager entityManager) throws JRException {

		printReportAsPDF(reportName, map, entityManager, null, -1);

	}

	/**
	 * Follows the same fill and temp-file steps as the private PDF loader; only the final step
	 * differs.
	 */
	private static void printReportAsPDF(String reportName, HashMap map, EntityManager entityManager, TableModel model, int pages) throws JRException {

		String temp = System.getProperty("java.io.tmpdir");
		String token = UUID.randomUUID().toString();
		boolean closeEntityManager = false;

		if (entityManager != null && !entityManager.getTransaction().isActive()) {

			entityManager.getTransaction().begin();
			closeEntityManager = true;
		}

		if (pages == 0) {
			pages++;
		}

		try {
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
			JasperPrint jasperPrint;

			if (entityManager != null) {

				jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
			} else {

				jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
			}

			if (pages > 0) {

				//If more than the given number of pages, load the "Full" variant of the report
				if (jasperPrint.getPages().size() > pages) {

					jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full.jasper"));

					if (entityManager != null) {

						jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
					} else {

						jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
					}
				}
			}

			JasperExportManager.exportReportToPdfFile(jasperPrint, temp + "/" + reportName + token + ".pdf");

			try {

				// The print path is chosen by os.name. Any value not containing "Windows" runs the
				// lp command on the file; on Windows the file goes through printFile to the
				// default Java print service.
				if (!System.getProperty("os.name").contains("Windows")) {

					// The lp process is started and not waited on, and the PDF stays in the temp
					// directory on this branch.
					Runtime.getRuntime().exec("lp " + temp + "/" + reportName + token + ".pdf");
				} else {

					// printFile deletes the PDF after the job has been submitted.
					printFile(new File(temp + "/" + reportName + token + ".pdf"));
				}

			} catch (IOException ex) {

				// An IOException is shown to the user, while a PrintException is only logged at
				// SEVERE.
				JOptionPane.showMessageDialog(null, ex.getMessage());

			} catch (PrintException ex) {
				Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
			}
		} finally {
			if (entityManager != null && closeEntityManager) {

				entityManager.getTransaction().rollback();
			}
		}
	}

	/**
	 * Public Excel entry; pages -1 keeps the Full-variant check off.
	 */
	public static void loadReportAsExcel(String reportName, HashMap map, EntityManager entityManager) throws JRException {

		loadReportAsExcel(reportName, map, entityManager, -1);
	}

	private static void loadReportAsExcel(String reportName, HashMap map, EntityManager entityManager, int pages) throws JRException {

		// Like the viewer loader, it adds SUBREPORT_DIR to the caller's map before anything else.
		map.put("SUBREPORT_DIR", "report/");

		String temp = System.getProperty("java.io.tmpdir");
		String token = UUID.randomUUID().toString();
		boolean closeEntityManager = false;

		// There is no null check, so this path requires an EntityManager.
		if (!entityManager.getTransaction().isActive()) {

			entityManager.getTransaction().begin();
			closeEntityManager = true;
		}

		if (pages == 0) {
			pages++;
		}

		try {
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));

			if (pages > 0) {
				//If more than the given number of pages, load the "Full" variant of the report
				if (jasperPrint.getPages().size() > pages) {
					jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full.jasper"));
					jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
				}
			}

			// The filled report is written to <tmpdir>/<name><uuid>.xlsx, so each call gets its
			// own file.
			JRXlsxExporter xlsxExporter = new JRXlsxExporter();
			xlsxExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
			xlsxExporter.setExporterOutput(
					new SimpleOutputStreamExporterOutput(temp + "/" + reportName + token + ".xlsx"));

			SimpleXlsxReportConfiguration xlsReportConfiguration = new SimpleXlsxReportConfiguration();

			// Pages flow into one sheet instead of one sheet per page. Empty space between rows is
			// kept, cell types are detected so numbers and dates become typed cells rather than
			// text, and a white page background is not forced.
			xlsReportConfiguration.setOnePagePerSheet(false);
			xlsReportConfiguration.setRemoveEmptySpaceBetweenRows(false);
			xlsReportConfiguration.setDetectCellType(true);
			xlsReportConfiguration.setWhitePageBackground(false);
			xlsxExporter.setConfiguration(xlsReportConfiguration);
			xlsxExporter.exportReport();

			try {

				// Opening relies on the Windows command shell: "cmd /c start" hands the file to
				// its associated program. An IOException from starting the process is shown in a
				// dialog.
				new ProcessBuilder("cmd", "/c start " + temp + "/" + reportName + token + ".xlsx").start();
			} catch (IOException ex) {

				JOptionPane.showMessageDialog(null, ex.getMessage());
			}
		} finally {
			if (closeEntityManager) {

				entityManager.getTransaction().rollback();
			}
		}
	}

	/**
	 * Prints directly from the JasperPrint through JasperPrintManager. The false argument skips
	 * the print dialog and sends the job to the default printer.
	 */
	private static void printReport(String reportName, HashMap map, EntityManager entityManager) throws JRException {

		boolean closeEntityManager = false;

		if (entityManager != null && !entityManager.getTransaction().isActive()) {

			entityManager.getTransaction().begin();
			closeEntityManager = true;
		}

		try {
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
			JasperPrintManager.printReport(jasperPrint, false);
		} finally {
			if (entityManager != null && closeEntityManager) {

				entityManager.getTransaction().rollback();
			}
		}

	}

	/**
	 * Exports to plain text rather than PDF and sends the text to the default print service. Every
	 * exception, including those from the transaction calls, is caught and shown in a dialog, so
	 * nothing reaches the caller.
	 */
	private static void printReportLX300(String reportName, HashMap map, EntityManager entityManager) {

		boolean closeEntityManager = false;

		try {
			if (!entityManager.getTransaction().isActive()) {

				entityManager.getTransaction().begin();
				closeEntityManager = true;
			}

			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));

			// File.createTempFile gives a uniquely named .txt file in the temp directory, and
			// printFile deletes it after printing.
			File file = File.createTempFile("temp", ".txt");
			JRTextExporter exporter = new JRTextExporter();
			exporter.setParameter(JRTextExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRTextExporterParameter.OUTPUT_FILE, file);
			// The character width and height are the size of one text cell in report page units,
			// so the exporter maps each page onto a grid. For example, a page 500 units wide gives
			// 500 / 5 = 100 columns, and 850 units tall gives 850 / 17 = 50 rows.
			exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, 5f);
			exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, 17f);
			exporter.exportReport();

			printFile(file);

		} catch (Exception e) {

			JOptionPane.showMessageDialog(null, e.getMessage());
		} finally {
			if (closeEntityManager) {

				entityManager.getTransaction().rollback();
			}
		}
	}

	/**
	 * AUTOSENSE lets the print service work out the content type from the stream itself, so the
	 * same method serves the PDF and text callers.
	 */
	private static void printFile(File file) throws PrintException, IOException {
		DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;

		PrintService printService = PrintServiceLookup.lookupDefaultPrintService();

		DocPrintJob job = printService.createPrintJob();

		// Try-with-resources closes the stream once print returns, before the file is deleted. If
		// print throws, the method exits before deletion and the file remains.
		try (FileInputStream fis = new FileInputStream(file)) {
			Doc doc = new SimpleDoc(fis, flavor, null);
			job.print(doc, null);
		}
		// The boolean result of delete is not checked.
		file.delete();
	}

	//Invoke Report
	public static void showPurchaseOrder(String purchasingNo, EntityManager entityManager) {

		// Opens the purchase order as a PDF with purchasingNo as its parameter; any exception is
		// shown in a dialog rather than thrown.
		try {

			HashMap map = new HashMap();
			map.put("purchasingNo", purchasingNo);
			loadReportAsPDF("PurchaseOrder", map, entityManager);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}

	}

	public static void showNewCheck(String counterNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("counterNo", counterNo);
			// showNewCheck fills the "BackOfCheck2" template, and showNewCheck2 fills
			// "BackOfCheck"; both pass counterNo to the viewer.
			loadReport("BackOfCheck2", map, entityManager);

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}

	}

	public static void showNewCheck2(String counterNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("counterNo", counterNo);
			// Any exception from this call is caught and produces no message.
			loadReport("BackOfCheck", map, entityManager);

		} catch (Exception e) {
		}

	}

	public static void showSalesInvoice(String withdrawalNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			// Shows the sales invoice in the viewer; errors are shown in a dialog.
			loadReport("SalesInvoice", map, entityManager);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}

	}

	public static void showPullOut(String withdrawalNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			// This PDF wrapper and the ones that follow it catch every exception without showing
			// or logging anything.
			loadReportAsPDF("PullOut_1", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showSOPrepList(String withdrawalNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			loadReportAsPDF("SOPrepList", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showPullOutWithPrice(String withdrawalNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			loadReportAsPDF("PullOutWithPrice", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showPullOutWithPriceLong(String withdrawalNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			// Despite the method name, the template filled here is "CustomerPO".
			loadReportAsPDF("CustomerPO", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showReturnForm(String returnNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("returnNo", returnNo);
			// A page limit of 2: when the return form runs to three or more pages,
			// "ReturnFormFull.jasper" is shown instead. Errors are printed to standard error.
			loadReport("ReturnForm", map, entityManager, 2);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	public static void showReturnSlip(String withdrawalNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			loadReportAsPDF("ReturnSlip", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showCheckListReport(String withdrawalNo, EntityManager entityManager) {

		try {
			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			loadReportAsPDF("CheckList", map, entityManager);
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike most wrappers, this one declares its exceptions and lets them reach the caller.
	 */
	public static void showOfficialReceipt(String receiptNo, EntityManager entityManager) throws JRException, IOException {

		HashMap map = new HashMap();
		map.put("receiptNo", receiptNo);
		// ImageIO.read decodes the classpath logo into an image, which the template receives as
		// the Logo parameter.
		map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
		loadReport("OfficialReceipt", map, entityManager);
	}

	public static void showAcknowledgementReceipt(String receiptNo, EntityManager entityManager) {

		try {
			HashMap map = new HashMap();
			map.put("receiptNo", receiptNo);
			map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
			loadReport("AcknowledgementReceipt", map, entityManager);
		} catch (Exception e) {
		}
	}

	/**
	 * No parameters are given, but the empty map still gets SUBREPORT_DIR added by loadReport.
	 */
	public static void showInventoryReport(EntityManager entityManager) {

		try {
			HashMap map = new HashMap();
			loadReport("Inventory", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showDeliverySlip(List withdrawalNo, EntityManager entityManager) {

		try {
			HashMap map = new HashMap();
			// The whole List is passed as one parameter value under withdrawalNo, not one entry
			// per element.
			map.put("withdrawalNo", withdrawalNo);
			loadReport("DeliverySlip", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showDeliverySlipLX300(List withdrawalNo, EntityManager entityManager) {

		try {
			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			// Prints the same DeliverySlip template and parameters as text through
			// printReportLX300, which handles its own errors.
			printReportLX300("DeliverySlip", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showStatementOfAccount(String customerCode, Date fromDate, Date toDate, EntityManager entityManager) {

		try {
			HashMap map = new HashMap();
			map.put("customerCode", customerCode);
			map.put("fromDate", fromDate);
			map.put("toDate", toDate);
			// preparedBy holds the string form of LoginInfo.getUser(), and any exception from that
			// call is also shown in the dialog.
			map.put("preparedBy", LoginInfo.getUser().toString());
			loadReport("StatementOfAccount", map, entityManager);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}

	public static void showChecklist(String receivingNo, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		map.put("receivingNo", receivingNo);
		loadReport("Checklist", map, entityManager);
	}

	/**
	 * Picks the template from the prefix of receivingNo: "RR0001" fills ReceivingReport, while any
	 * other value, such as "AB0001", fills Voucher. Both are opened as PDFs.
	 */
	public static void showReceivingReport(String receivingNo, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("receivingNo", receivingNo);

		if (receivingNo.startsWith("RR")) {

			loadReportAsPDF("ReceivingReport", map, entityManager);
		} else {

			loadReportAsPDF("Voucher", map, entityManager);
		}

	}

	public static void showTransfers(String transferNo, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("transferNo", transferNo);

		loadReport("Transfer", map, entityManager);
	}

	/**
	 * This overload takes only a statementNo and fills the same StatementOfAccount template as the
	 * four-argument version, but under a different parameter key.
	 */
	public static void showStatementOfAccount(String statementNo, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("statementNo", statementNo);
		loadReport("StatementOfAccount", map, entityManager);
	}

	public static void showAging(String siteCode, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("siteCode", siteCode);
		loadReportAsPDF("Aging", map, entityManager);
	}

	public static void showLabel(List list, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		// The list goes into the template as a single parameter value under receivingID.
		map.put("receivingID", list);
		loadReportAsPDF("Label", map, entityManager);
	}

	public static void showRequest(String requestNo, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("requestNo", requestNo);
		loadReport("Request", map, entityManager);
	}

	/**
	 * This wrapper and several after it catch only JRException, so unchecked exceptions still
	 * reach the caller.
	 */
	public static void showMemo(String memoNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("memoNo", memoNo);
			loadReport("Memo", map, entityManager);
		} catch (JRException e) {
		}
	}

	public static void showPayment(String paymentNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("paymentNo", paymentNo);
			loadReport("Payment", map, entityManager);
		} catch (JRException e) {
		}
	}

	public static void showCounter(String counterNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("counterNo", counterNo);
			loadReport("Counter", map, entityManager);
		} catch (JRException e) {
		}
	}

	public static void showNewCounter(String counterNo, String customerName, String address, Date counterDate, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("counterNo", counterNo);
			map.put("CustomerName", customerName);
			map.put("Address", address);
			map.put("CounterDate", counterDate);
			// CounterNew is opened as a PDF with the four values in the map, while printCounter
			// sends the "Counter" template with the same values to a printer.
			loadReportAsPDF("CounterNew", map, entityManager);
		} catch (JRException e) {
		}
	}

	public static void printCounter(String counterNo, String customerName, String address, Date counterDate, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("counterNo", counterNo);
			map.put("CustomerName", customerName);
			map.put("Address", address);
			map.put("CounterDate", counterDate);
			// Goes through printReportAsPDF, so the OS check there decides between lp and
			// printFile.
			printReportAsPDF("Counter", map, entityManager);
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}

	public static void showPayslip(String payrollNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("payrollNo", payrollNo);
			// Loads the same logo image as the receipts; every exception is caught, and no message
			// is shown.
			map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
			loadReport("Payslip", map, entityManager);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Fills from table rows rather than the database, so no EntityManager or transaction is
	 * involved.
	 */
	public static void showHold(TableModel model) throws JRException {

		loadReport("Hold", new HashMap(), model);
	}

	public static void showCheck(String bankCode, String supplierName, Date date, Double amount, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		map.put("supplierName", supplierName);
		map.put("date", date);
		map.put("amount", amount);
		// amountInWords is derived from the same amount by NumberToWordsConverter.convert, so the
		// numeric and written forms of the amount come from one value.
		map.put("amountInWords", NumberToWordsConverter.convert(amount));
		// bankCode is used as the template name, so each bank code needs a matching file; a code
		// of ABC reads "report/ABC.jasper".
		loadReport(bankCode, map, entityManager);
	}

	public static void showCheckVoucher(String paymentNo, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		map.put("paymentNo", paymentNo);
		loadReportAsPDF("NewCheckVoucher", map, entityManager);
	}

	public static void showPaymentReceipt(String paymentNo, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		map.put("paymentNo", paymentNo);
		loadReport("PaymentReceipt", map, entityManager);
	}

	public static void showWinners(String raffleNo, int start, int end, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("raffleNo", raffleNo);
		// The int arguments are autoboxed to Integer when they are stored in the map.
		map.put("start", start);
		map.put("end", end);
		loadReport("Winners", map, entityManager);
	}

	public static void showDailySummary(Date date, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("date", date);
			loadReportAsPDF("DailySummary", map, entityManager);
		} catch (JRException e) {
		}
	}

	public static void showYearlySummary(int year, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		// year is stored as an Integer, while showMonthlySalesSummary stores its YEAR value as a
		// String.
		map.put("year", year);
		loadReport("YearlySummary", map, entityManager);
	}

	public static void showAdjustment(String receivingNo, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("adjustmentNo", receivingNo);
		loadReportAsPDF("Adjustment", map, entityManager);
	}

	public static void showCollectionDetails(EntityManager entityManager) throws JRException {

		loadReportAsPDF("CollectionDetails", new HashMap(), entityManager);
	}

	public static void showReturnToSupplier(String returnNo, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("returnNo", returnNo);
			// Uses the same two-page limit as showReturnForm, switching to
			// "ReturnToSupplierFull.jasper" beyond that.
			loadReport("ReturnToSupplier", map, entityManager, 2);
		} catch (Exception e) {
		}
	}

	public static void showDeliveryReceipt(String withdrawalNo, EntityManager entityManager) {

		try {
			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			loadReportAsPDF("DeliveryReceipt", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showDeliveryReceiptNoPrice(String withdrawalNo, EntityManager entityManager) {

		try {
			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			loadReportAsPDF("DeliveryReceiptNoPrice", map, entityManager);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the file instead of opening it. The path has no UUID, so every call for the same
	 * report writes to the same <tmpdir>/<name>.pdf and replaces the previous file.
	 */
	public static File getPDF(String reportName, HashMap map, EntityManager entityManager) throws JRException {
		File file = null;

		map.put("SUBREPORT_DIR", "report/");
		String temp = System.getProperty("java.io.tmpdir");
		boolean closeEntityManager = false;

		if (!entityManager.getTransaction().isActive()) {

			entityManager.getTransaction().begin();
			closeEntityManager = true;
		}

		try {
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));

			// On failure a JRException is thrown here, after the finally rollback, so the return
			// below is reached only after a successful export.
			JasperExportManager.exportReportToPdfFile(jasperPrint, temp + "/" + reportName + ".pdf");

			file = new File(temp + "/" + reportName + ".pdf");
		} finally {
			if (closeEntityManager) {

				entityManager.getTransaction().rollback();
			}
		}

		return file;
	}

	public static void showSOAwithPaymentReport(String customerCode, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("customerCode", customerCode);
		// loadReport writes the same SUBREPORT_DIR value again, so the two puts agree.
		map.put("SUBREPORT_DIR", "report/");
		try {

			loadReport("CustomerPaidSOA", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showCancelledCheck(String customerCode, EntityManager entityManager) {
		HashMap map = new HashMap();
		// Map keys are matched exactly against template parameter names, so CustomerCode here and
		// customerCode in other wrappers are different parameters.
		map.put("CustomerCode", customerCode);
		try {

			loadReport("CancelledChecks", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showSOAwithPaymentReportSup(String supplierCode, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("supplierCode", supplierCode);
		map.put("SUBREPORT_DIR", "report/");
		try {

			loadReport("SupplierPaidSOA", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showMonthlySalesSummary(String year, String site, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			// YEAR arrives as a String and is stored unchanged.
			map.put("YEAR", year);
			map.put("siteCode", site);
			loadReport("MonthlySalesReport", map, entityManager);
		} catch (Exception e) {
		}
	}

	/**
	 * Declares JRException, so fill failures reach the caller instead of a dialog or log.
	 */
	public static void showProfitReport(Date startDate, Date endDate, String customerCode, String siteCode, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("customerCode", customerCode);
		map.put("siteCode", siteCode);
		loadReport("ProfitAndLoss", map, entityManager);
	}

	public static void showProfitReportForSpecial(Date startDate, Date endDate, String customerCode, String siteCode, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("customerCode", customerCode);
		map.put("siteCode", siteCode);
		loadReport("ProfitAndLossForSpecial", map, entityManager);
	}

	public static void showProfitSummaryReport(int year, String customer, String site, EntityManager entityManager) {
		HashMap map = new HashMap();
		// year is autoboxed to Integer, while the customer and site use the capitalised keys
		// CustomerCode and SiteCode.
		map.put("year", year);
		map.put("CustomerCode", customer);
		map.put("SiteCode", site);
		try {

			loadReport("ProfitAndLossSummary", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showProfitSummaryReportForSpecial(int year, String customer, String site, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("year", year);
		map.put("CustomerCode", customer);
		map.put("SiteCode", site);
		try {

			loadReport("ProfitAndLossSummaryForSpecial", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showSOAforDeliveryReport(String customerCode, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("CustomerCode", customerCode);
		try {

			loadReport("SOAforDeliveryReport", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showExpenseSummaryReport(Date startDate, Date endDate, String siteCode, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("SiteCode", siteCode);

		try {

			loadReport("ExpenseReport", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showTransfer(String transferNo, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("transferNo", transferNo);

		// showTransfer fills TransferSummary, while showTransfers fills the Transfer template with
		// the same transferNo key.
		loadReport("TransferSummary", map, entityManager);
	}

	public static void showSalesmansummaryReport(String salesmanCode, Date startDate, Date endDate, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("salesmanCode", salesmanCode);
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		try {

			loadReport("SalesmansummaryReport", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showSalesmanReport(String salesmanCode, Date startDate, Date endDate, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("salesmanCode", salesmanCode);
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		try {

			loadReport("SalesmanReport", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showAssembledItemReport(String siteCode, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("siteCode", siteCode);
			loadReport("AssembledItemReport", map, entityManager);
		} catch (JRException e) {
		}
	}

	public static void showReceivingsummaryReport(String siteCode, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("siteCode", siteCode);

		try {

			loadReport("ReceivingSummaryReport", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showCheckSummaryReport(Date startDate, Date endDate, String bankCode, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("bankCode", bankCode);
		try {

			loadReport("CheckSummaryReport", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Only the six values put into the map below reach the template.
	 */
	public static void showStockCard(String itemCode, String itemSpecs, String site, String siteName, Date dateFrom, Date dateTo, String companyName, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("itemCode", itemCode);
		map.put("itemSpecs", itemSpecs);
		map.put("site", site);
		map.put("siteName", siteName);
		map.put("dateFrom", dateFrom);
		map.put("dateTo", dateTo);
		loadReport("StockCardReport", map, entityManager);

	}

	public static void showCustomerSOA(String customerCode, EntityManager entityManager) {

		try {

			HashMap map = new HashMap();
			map.put("CustomerCode", customerCode);
			// PreparedBy is capitalised here, unlike the preparedBy key used in
			// showStatementOfAccount.
			map.put("PreparedBy", LoginInfo.getUser().toString());
			loadReport("CustomerSOA", map, entityManager);
		} catch (Exception e) {
		}
	}

	public static void showPurchaseRequest(String requestNo, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("requestNo", requestNo);
		loadReport("PurchaseRequest", map, entityManager);
	}

	public static void showSalesOrderSummaryReport(Date startDate, Date endDate, String customerCode, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		// The customer code goes under the key Customer, and the report is opened as a PDF.
		map.put("Customer", customerCode);
		try {

			loadReportAsPDF("SalesOrderSummaryReport", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showInventoryStockTake(String inventoryNo, EntityManager entityManager) throws JRException {

		HashMap map = new HashMap();
		map.put("inventoryNo", inventoryNo);
		loadReport("InventoryStockTake", map, entityManager);
	}

	/**
	 * Opens the TotalSoldQty PDF for the date range; JRException is logged at SEVERE rather than
	 * shown.
	 */
	public static void showTotalSoldQty(Date startDate, Date endDate, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("startDate", startDate);
		map.put("endDate", endDate);

		try {

			loadReportAsPDF("TotalSoldQty", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void showTotalSoldQtyPerMonth(Date startDate, Date endDate, EntityManager entityManager) {
		HashMap map = new HashMap();
		map.put("startDate", startDate);
		map.put("endDate", endDate);

		try {

			// Same range and handling as showTotalSoldQty, filling the TotalSoldQtyPerMonth
			// template instead.
			loadReportAsPDF("TotalSoldQtyPerMonth", map, entityManager);
		} catch (JRException ex) {
			Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
