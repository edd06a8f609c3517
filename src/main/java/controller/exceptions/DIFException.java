package controller.exceptions;

/**
 * QMiddleware
 * 
 * Esta excessão contem um método <b>getContext</b>, que indicará em qual momento
 * do processamento do gerenciador de tasks (QM) ocorreu o erro<br>
 * os possíveis valores de <b>context</b> são:
 * <ul>
 * <b>0</b> = OTHER<br>
 * <b>1</b> = AUTHENTICATE<br>
 * <b>2</b> = AUTHORIZE<br>
 * <b>3</b> = MESSAGE<br>
 * <b>4</b> = BEGIN_LOG<br>
 * <b>5</b> = BEGIN_EXECUTION<br>
 * <b>6</b> = END_LOG<br>
 * <b>7</b> = END_EXECUTION<br>
 * <b>8</b> = EXECUTE_BUSINESS_LOGIC<br>
 * <b>9</b> = PUBLISH_RESULTS<br>
 * <b>10</b> = USER_PREFERENCES<br>
 * </ul>
 * 
 */
public class DIFException extends Exception {

	/*
	 * 0 - nenhum contexto definido
	 */
	public static final int OTHER = 0;
	/*
	 * 1 - na autenticacao. Checa se o retorno gerou mensagem
	 * que já implique as respostas para o usuário.
	 */
	public static final int AUTHENTICATE = 1;
	/*
	 * 2 - na verificação de permissões de acesso ao serviço.
	 */
	public static final int AUTHORIZE = 2;
	/*
	 * 3 - processa todas as mensagens recebidas por <b>task.addMessage(String _d)</b>
	 */
	public static final int MESSAGE = 3;
	/*
	 * 4 - qdo for notificar a PersistentManager que iniciará a transacao
	 */
	public static final int BEGIN_LOG = 4;
	/*
	 * 5 - Qdo for solicitar as preferências do usuário para a execução
	 */
	public static final int BEGIN_EXECUTION = 5;
	/*
	 * 6 - Ao notificar a PM que a transação terminou
	 */
	public static final int END_LOG = 6;
	/*
	 * 7 -  Ao SOLICITAR AO handle result Flush - QMiddleWare requisita ao handle-result a página resultante dos processos DIF
	 */
	public static final int END_EXECUTION = 7;
	/*
	 * 8 - quando o serviço executar o caso de uso
	 */
	public static final int EXECUTE_BUSINESS_LOGIC = 8;
	/*
	 * 9 - Ao publicar as informações dentro do DIFSession [SharedVar]
	 * e checar se não recebeu alguma mensagem para publicar na página
	 */
	public static final int PUBLISH_RESULTS = 9;
	/*
	 * 10 - lançada qdo ocorrem problemas na leitura das preferencias
	 */
	public static final int USER_PREFERENCES = 10;
	static final long serialVersionUID = -3387516993124229948L;
	/**
	 * contexto que a excessão ocorreu.
	 */
	private int context = -1;

	/**
	 * Stores _ctx as given, with no range check, so callers should pass one of the constants
	 * above. The -1 default is never seen after construction.
	 */
	public DIFException(String s, Throwable t, int _ctx) {
		// Message and cause go straight to Exception. The cause may be null, as
		// UndefinedBusinessLogicException passes.
		super(s, t);
		setContext(_ctx);
	}

	/**
	 * contexto que a excessão ocorreu.
	 * os possíveis valores são:
	 * 0 = OTHER
	 * 1 = AUTHENTICATE
	 * 2 = AUTHORIZE
	 * 3 = MESSAGE
	 * 4 = BEGIN_LOG
	 * 5 = BEGIN_EXECUTION
	 * 6 = END_LOG
	 * 7 = END_EXECUTION
	 * 8 = EXECUTE_BUSINESS_LOGIC
	 * 9 = PUBLISH_RESULTS
	 * 10 = USER_PREFERENCES
	 */
	public int getContext() {
		// Returns the stage code fixed at construction, 0 to 10 when callers use the constants.
		return context;
	}

	/**
	 * Private, so the context cannot change after the constructor runs.
	 */
	private void setContext(int context) {
		this.context = context;
	}

}
