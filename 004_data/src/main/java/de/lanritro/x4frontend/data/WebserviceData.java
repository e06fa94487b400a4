package de.lanritro.x4frontend.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A WebserviceData object is an intermediate representation of a WSDL
 * definition. WebserviceData objects can be used to exchange information
 * between a model and a view.
 */
public class WebserviceData extends Data {

	private final String wsName;

	/**
	 * List of methods which the WebserviceData object representing the webservice
	 * has. Methods are represented as an array containing the webservice method
	 * name, the webservice return type, the process URL and the method
	 * parameters.
	 */
	private final List<Object[]> methods = new ArrayList<Object[]>();

	/**
	 * Instantiate a new WebserviceData object.
	 * 
	 * @param wsName
	 *         the name of the webservice.
	 */
	public WebserviceData(String wsName)
	{
		super("webservicedata");

		this.wsName = wsName;
	}

	/**
	 * Add a webservice method to this WebserviceData object.
	 * 
	 * @param methodName
	 *         The name of the method.
	 * @param returnType
	 *         The return type of the method.
	 * @param processURL
	 *         The process URL of the method.
	 * @param params
	 *         An array with the method parameters.
	 */
	public void addMethod(String methodName, String returnType,
			String processURL, Parameter[] params)
	{
		// Order matters: name, return type, process URL, Parameter[]. removeMethod reads index 0
		// as the name.
		this.methods.add(new Object[]
			{ methodName, returnType, processURL, params });
	}

	/**
	 * Get the methods of the webservice.
	 * 
	 * @return the webservice methods.
	 */
	public List<Object[]> getMethods()
	{
		// The view cannot be modified, but it reflects later add and remove calls, and the arrays
		// inside it remain mutable.
		return Collections.unmodifiableList(this.methods);
	}

	/**
	 * Get the name of the webservice. Useful to distinguish different Webservices.
	 * 
	 * @return Returns the name of the webservice.
	 */
	public String getWsName()
	{
		return wsName;
	}

	/**
	 * Remove a webservice method from the WebserviceData object.
	 * 
	 * @param methodName the webservice methods name.
	 */
	public void removeMethod(String methodName)
	{
		Object[] objectToRemove = null;
		for (Object[] method : this.methods)
		{
			String wsMethodName = (String) method[0];
			if (wsMethodName.equals(methodName))
			{
				objectToRemove = method;
				// The removal is deferred until after the loop, because removing while iterating
				// would throw ConcurrentModificationException.
				break;
			}
		}

		if (objectToRemove != null)
		{
			// Arrays compare by identity, so this removes exactly the entry found above.
			this.methods.remove(objectToRemove);
		}
	}
}
