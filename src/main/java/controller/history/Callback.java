package controller.history;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tasks.DIFRedirection;
import tasks.DIFRequest;

/**
 * Esta classe define o momento onde uma chamada foi executada
 * 
 */
public final class Callback implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 *Identifica a aplicação 
	 */
	private Short application;
	/**
	 * Identifica o aparelho
	 */
	private Short media;
	/**
	 * Nome da página onde está em execução
	 */
	private String name;
	/**
	 * Identifica a empresa prestadora de serviço
	 */
	private Short provider;
	/**
	 * Parâmetros utilizados na requisição da página em execução
	 * @see DIFRequest 
	 */
	private Map<String, String> requestParameters = new HashMap<String, String>();
	/**
	 * id Identifica o serviço que invocou a chamada
	 */
	private String service;									
	/**
	 * Identifica o estágio do serviço que fez a requisição
	 */
	private Short stage;
	/**
	 * Define se a chamada é um ponto de parada
	 */
	private boolean stopPoint;

	/**
	 * Cria um callback (chamada) e os seus atributos de sessão
	 * 
	 * @param _name
	 *            Nome
	 * @param _stopPoint
	 *            Define se a chamada é um ponto de parada
	 * @param request
	 *            requisição atual Os atributos enviados ao request serão
	 *            anexados ao callback para serem reenviados na volta
	 */
	public Callback(String _name, boolean _stopPoint, DIFRequest request) {
		this.name = _name;
		this.stopPoint = _stopPoint;
		// With a null request only name and stopPoint are set. The ids stay null, and equals on
		// such a callback throws NullPointerException.
		if (request != null) {
			provider = request.getProvider();
			application = request.getApplication();
			media = request.getMedia();
			service = request.getService();
			stage = request.getStage();
			// Copia os atributos do tipo String da requisição
			Iterator paramKeys = request.getAttributeNames();
			while (paramKeys.hasNext()) {
				String atributeName = (String) paramKeys.next();
				Object value = request.getAttribute(atributeName);
				// Attributes of any other type are skipped.
				if (value instanceof String)
					requestParameters.put(atributeName, (String) value);
			}
		}
	}

	/**
	 * Construtor utilizado nas comparações de
	 * {@link #equals(boolean, Short, Short, Short, String, Short)}
	 */
	private Callback(String _name, boolean _stopPoint, 	Short _provider, Short _application, Short _media, String _service, Short _stage,Map<String, String> _parameters) {
		this.name = _name;
		this.provider = _provider;
		this.application = _application;
		this.media = _media;
		this.service = _service;
		this.stage = _stage;
		this.stopPoint = _stopPoint;
		// Parameters may be null here. equals never reads them, so probes built this way compare
		// only ids and the stop flag.
		this.requestParameters = _parameters;
	}

	/**
	 * Compara o objeto instanciado com o objeto enviado como parâmetro e retorna se são o mesmo
	 * @return se os respectivos objetos são o mesmo
	 */
	public boolean equals(boolean _stopPoint, 	Short _provider, Short _application, Short _media, String _service, Short _stage) 
	{
		// The probe carries _stopPoint, so stage is ignored only when both the probe and this are
		// stop points.
		return this.equals(new Callback(null, _stopPoint, _provider, _application, _media, _service, _stage, null));
	}

	/**
	 * Dois pontos de parada são comparados sem considerar o estágio
	 */
	@Override
	public boolean equals(Object obj) 
	{
		// this needs non-null provider, application, service and media, plus a non-null stage
		// unless both sides are stop points. Otherwise NullPointerException is thrown.
		if (!(obj instanceof Callback))
			return false;

		Callback other = (Callback) obj;

		// Stage is skipped only when both sides are stop points. For example, stop points for the
		// same service at stages 1 and 2 are equal.
		if (other.isStopPoint() && this.isStopPoint())
			return this.getProvider().equals(other.getProvider())
					&& this.getApplication().equals(other.getApplication())
					&& this.getService().equals(other.getService())
					&& this.getMedia().equals(other.getMedia());
		else
			return this.getProvider().equals(other.getProvider())
					&& this.getApplication().equals(other.getApplication())
					&& this.getService().equals(other.getService())
					&& this.getMedia().equals(other.getMedia())
					&& this.getStage().equals(other.getStage());
	}

	public Short getApplication() 
	{
		return application;
	}

	public Short getMedia() 
	{
		return media;
	}

	/**
	 * Obtem o nome
	 * @return
	 */
	public String getName()
	{
		return name;
	}

	public Short getProvider() 
	{
		return provider;
	}

	public Map<String, String> getRequestParameters() 
	{
		// Returns the live map, so changes made by callers alter this callback.
		return requestParameters;
	}

	/**
	 * Obtem os parâmetro utilizados na requisição do callback
	 * @return parâmetros
	 */
	public String getRequestParametersAsUrl() 
	{
		// Every pair is prefixed with "&", so the result starts with "&" and an empty map yields
		// "". Values go through DIFRedirection.encode, but keys do not.
		StringBuffer result = new StringBuffer();
		Iterator parameters = DIFRequest.getDifRequestIterator(requestParameters
				.keySet().iterator());
		while (parameters.hasNext()) 
		{
			String key = (String) parameters.next();
			result.append("&" + key + "=" + DIFRedirection.encode(requestParameters.get(key)));
		}
		return result.toString();
	}

	/**
	 * Identifica o serviço que fez a requisição
	 * @return
	 */
	public String getService() 
	{
		return service;
	}

	public Short getStage() 
	{
		return stage;
	}

	/**
	 * Define se a chamada é um ponto de parada
	 * @return
	 */
	public boolean isStopPoint() 
	{
		return stopPoint;
	}
}
