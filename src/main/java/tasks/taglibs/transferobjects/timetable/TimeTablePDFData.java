package tasks.taglibs.transferobjects.timetable;

/**
 * The texts of the form fields of a timetable PDF template, filled by
 * {@link TimeTableBuilder#buildPDF(String, TimeTablePDFData)}. The fields
 * that are not set are left empty.
 * 
 */
public class TimeTablePDFData {

	private String anoCurricular = "";
	private String anoLectivo = "";
	private String cdAluno = "";
	private String cdCurso = "";
	private String cdRamo = "";
	private String dataFimPeriodo = null;
	private String dataInicioPeriodo = null;
	private String descCurso = "";
	private String descRamo = "";
	private String dsInstituicao = "";
	private String nmAluno = "";
	private String periodoHorario = null;

	/**
	 * @return the curricular year (form field "Ano_Curricular")
	 */
	public String getAnoCurricular() {
		return this.anoCurricular;
	}

	/**
	 * @return the school year (form field "Ano_Lectivo")
	 */
	public String getAnoLectivo() {
		return this.anoLectivo;
	}

	/**
	 * @return the student code (form field "cd_Aluno")
	 */
	public String getCdAluno() {
		return this.cdAluno;
	}

	/**
	 * @return the course code (form field "cd_Curso")
	 */
	public String getCdCurso() {
		return this.cdCurso;
	}

	/**
	 * @return the branch code (form field "cd_Ramo")
	 */
	public String getCdRamo() {
		return this.cdRamo;
	}

	/**
	 * @return the last day of the period (form field "Data_Final"); null to leave it out
	 */
	public String getDataFimPeriodo() {
		return this.dataFimPeriodo;
	}

	/**
	 * @return the first day of the period (form field "Data_Inicial"); null to leave it out
	 */
	public String getDataInicioPeriodo() {
		return this.dataInicioPeriodo;
	}

	/**
	 * @return the course name (form field "Curso")
	 */
	public String getDescCurso() {
		return this.descCurso;
	}

	/**
	 * @return the branch name (form field "Ramo")
	 */
	public String getDescRamo() {
		return this.descRamo;
	}

	/**
	 * @return the name of the institution (form field "Instituicao")
	 */
	public String getDsInstituicao() {
		return this.dsInstituicao;
	}

	/**
	 * @return the student name (form field "Aluno")
	 */
	public String getNmAluno() {
		return this.nmAluno;
	}

	/**
	 * @return the timetable period (form field "Periodo_Horario"); null to leave it out
	 */
	public String getPeriodoHorario() {
		return this.periodoHorario;
	}

	/**
	 * @param anoCurricular
	 *            the curricular year (form field "Ano_Curricular")
	 */
	public void setAnoCurricular(String anoCurricular) {
		this.anoCurricular = anoCurricular;
	}

	/**
	 * @param anoLectivo
	 *            the school year (form field "Ano_Lectivo")
	 */
	public void setAnoLectivo(String anoLectivo) {
		this.anoLectivo = anoLectivo;
	}

	/**
	 * @param cdAluno
	 *            the student code (form field "cd_Aluno")
	 */
	public void setCdAluno(String cdAluno) {
		this.cdAluno = cdAluno;
	}

	/**
	 * @param cdCurso
	 *            the course code (form field "cd_Curso")
	 */
	public void setCdCurso(String cdCurso) {
		this.cdCurso = cdCurso;
	}

	/**
	 * @param cdRamo
	 *            the branch code (form field "cd_Ramo")
	 */
	public void setCdRamo(String cdRamo) {
		this.cdRamo = cdRamo;
	}

	/**
	 * @param dataFimPeriodo
	 *            the last day of the period (form field "Data_Final"); null to leave it out
	 */
	public void setDataFimPeriodo(String dataFimPeriodo) {
		this.dataFimPeriodo = dataFimPeriodo;
	}

	/**
	 * @param dataInicioPeriodo
	 *            the first day of the period (form field "Data_Inicial"); null to leave it out
	 */
	public void setDataInicioPeriodo(String dataInicioPeriodo) {
		this.dataInicioPeriodo = dataInicioPeriodo;
	}

	/**
	 * @param descCurso
	 *            the course name (form field "Curso")
	 */
	public void setDescCurso(String descCurso) {
		this.descCurso = descCurso;
	}

	/**
	 * @param descRamo
	 *            the branch name (form field "Ramo")
	 */
	public void setDescRamo(String descRamo) {
		this.descRamo = descRamo;
	}

	/**
	 * @param dsInstituicao
	 *            the name of the institution (form field "Instituicao")
	 */
	public void setDsInstituicao(String dsInstituicao) {
		this.dsInstituicao = dsInstituicao;
	}

	/**
	 * @param nmAluno
	 *            the student name (form field "Aluno")
	 */
	public void setNmAluno(String nmAluno) {
		this.nmAluno = nmAluno;
	}

	/**
	 * @param periodoHorario
	 *            the timetable period (form field "Periodo_Horario"); null to leave it out
	 */
	public void setPeriodoHorario(String periodoHorario) {
		this.periodoHorario = periodoHorario;
	}
}
