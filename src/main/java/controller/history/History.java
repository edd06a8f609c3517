package controller.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tasks.DIFRequest;

/**
 * Um histórico nada mais é do que um manipulador de Objetos do tipo Callback (objeto qua armazena os atributos
 * de uma determinada página). <br/>
 * <u>O histórico é composto por 3 tipos de objeto:</u>
 * <ol>
 * <li>Chamadas [Callback]</li>
 * <li>Pontos de Parada [Callback com stop-point = true ]</li>
 * <li>Backward [Quando o sinal for "remove" remove o ultimo elemento Adicionado]</li>
 * </ol>
 * <u>Pontos de Parada</u><br/>
 * <br/>
 * Pontos de Parada são comparados sem considerar o estágio, representando a
 * chamada a serviço como um todo.
 */
public class History implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nome utilizado para indicar a execução de um voltar
	 */
	private final static String BACK_SIGNAL = "backSignal";
	/**
	 * Chamadas registradas no histórico
	 *
	 * @see Callback
	 */
	private final ArrayList<Callback> _history = new ArrayList<Callback>();

	/**
	 * Remove o ponto de parada equivalente ao param <i>callback</i> e todas as
	 * chamadas subsequentes, adicionando <i>callback</i> no final.
	 *
	 * @param callback
	 *            ponto de parada a ser reposicionado
	 */
	private void addDuplicateStopPoint(Callback callback) {
		// Example: with history [A, S, B, C], S again removes indices 1 to 3 and then appends,
		// giving [A, S]. The index is never -1, because forward checks contains first with the
		// same equals.
		removeRange(_history.indexOf(callback), _history.size() - 1);
		_history.add(callback);
	}

	/**
	 * Remove o último elemento do histórico, se houver.
	 */
	public void back() 
	{
		if (!_history.isEmpty())
			_history.remove(_history.size() - 1);
	}

	/**
	 * Adiciona uma página especificada no histórico.<br>
	 * -->Caso a requisição traga o sinal de voltar "remove", o último elemento é removido.<br>
	 * -->Caso a página seja um ponto de parada já registrado, ele é
	 * reposicionado no final do histórico, descartando as chamadas posteriores.<br>
	 * -->Caso contrário, a página é inserida no _history, substituindo o último
	 * elemento se for a mesma chamada.
	 *
	 * @param _name
	 * @param isStopPoint
	 * @param _request
	 */
	public void forward(String _name, boolean isStopPoint, DIFRequest _request) {
		// Any non-empty backSignal stops the page being recorded. Only "remove" also pops the last
		// entry.
		String backSignal = _request.getStringAttribute(BACK_SIGNAL);
		if ((backSignal != null) && (backSignal.length() > 0)) {
			if (backSignal.equals("remove")) {
				back(); // Remover o ultimo elemento_
			}
		} else {
			Callback callback = new Callback(_name, isStopPoint, _request);
			// contains calls callback.equals on each entry, so stage is ignored only against
			// entries that are stop points too.
			if (isStopPoint && _history.contains(callback)) {
				addDuplicateStopPoint(callback);
			} else {
				// isLast compares stage as well, so revisiting the same page replaces the last
				// entry instead of stacking a copy. This refreshes its parameters.
				if (!isLast(_request))
					_history.add(new Callback(_name, isStopPoint, _request));
				else {// no callback (chamada) ou *LAST*
					back();
					_history.add(new Callback(_name, isStopPoint, _request));
				}
			}
		}
	}

	public Callback getReturnCallback(Short _provider, Short _application,
			Short _media, String _service_name, Short _stage) 
	{
		if (_history.size() > 0) {
			Callback lastCallBack = _history.get(_history.size() - 1);
			// If the last entry matches the ids, the one before it is returned. If the last
			// differs, the last itself is returned. A single matching entry gives null.
			if (_history.size() > 1 && lastCallBack.equals(false, _provider, _application,  _media, _service_name, _stage))
			{
				return _history.get(_history.size() - 2);
			}
			else 
				if (!lastCallBack.equals(false, _provider, _application,  _media, _service_name, _stage)) 
				{
					return _history.get(_history.size() - 1);
				} 
				else
					return null;
		} else
			return null;
	}

	public List<Callback> getStopPoints() {
		List<Callback> result = new ArrayList<Callback>();
		for (int i = 0; i < _history.size(); i++) {
			if (_history.get(i).isStopPoint())
				result.add(_history.get(i));
		}
		return result;
	}

	/**
	 * Checa se o Callback definido pela requisição é o último do histórico
	 *
	 * @param _request
	 */
	public boolean isLast(DIFRequest _request) {
		// An empty history is never last. Otherwise the request is compared as a non-stop-point,
		// so stage counts.
		if (this._history.size() == 0)
			return false;
		else {
			Callback from_request = new Callback(null, false, _request);
			Callback from_history = this._history
					.get(this._history.size() - 1);
			return from_request.equals(from_history);
		}
	}

	/**
	 * Checa se os identificadores informados correspondem ao último Callback do histórico
	 */
	public boolean isLast(Short _provider, Short _application, Short _media,
			String _service_name, Short _stage) 
	{
		if (this._history.size() == 0)
			return false;
		else {
			Callback h = this._history.get(this._history.size() - 1);
			return h.equals(false, _provider, _application, _media, _service_name,_stage);
		}
	}

	/**
	 * Remove o intervalo especificado no histórico
	 *
	 * @param fromIndex
	 * @param toIndex
	 */
	private void removeRange(int fromIndex, int toIndex) {
		// toIndex is inclusive. Removing at fromIndex repeatedly works because later entries shift
		// left.
		int count = toIndex - fromIndex + 1;
		for (int i = 0; i < count; i++) 
		{
			_history.remove(fromIndex);
		}
	}

	/**
	 * resume todo o History
	 *
	 */
	
	public String toString() 
	{
		StringBuffer buf = new StringBuffer("History");
		for (int i = 0; i < _history.size(); i++) 
		{
			Callback callback = _history.get(i);
			buf.append("->").append(callback.getName()).append("-");
			buf.append("AP:").append(callback.getApplication()).append("|");
			buf.append("MD:").append(callback.getMedia()).append("|");
			buf.append("SR:").append(callback.getService()).append("|");
			buf.append("ST:").append(callback.getStage());
			buf.append("(").append(callback.isStopPoint() ? "StopPoint"	: "Callback").append(")");
		}
		return buf.toString();
	}

	public void undoAddCallBack(DIFRequest request) {
		Callback from_request = new Callback(null, false, request);
		// Requires a non-empty history, since an empty one throws IndexOutOfBoundsException. Only
		// a last entry equal to the request, stage included, is removed.
		if (from_request.equals(_history.get(_history.size() - 1)))
			_history.remove(_history.size() - 1);
	}

}
