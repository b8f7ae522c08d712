package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import org.apache.log4j.Category;

/**
 * Wizard action that resolves its value expression once and stores the result back into value.
 */
public class EvaluateResolver extends WizardAction {

	/**
	 * Log4j interface
	 */
	private static final Category LOG = Category.getInstance(
			EvaluateResolver.class.getName());

	/**
	 * A String representing a macro/resolvable variable such as would be
	 * used in the $ContextVariables$.  If you wanted to resolve $JRE_NAME$
	 * then you would put $JRE_NAME$ in as the value.
	 *
	 * PROPERTY_VALUE = "value";
	 */
	public static final String PROPERTY_VALUE = "value";
	protected String _value = null;

	/**
	 * This is execute().
	 *
	 * Resolves the value and replaces it with the resolved result.
	 *
	 * @param event The wizard event associated with this execute() action.
	 */
	public void execute(WizardBeanEvent event) {
		// The original expression is overwritten. A second execute resolves the already resolved
		// text, not the original macro.
		String resolved = resolveString( _value );
		LOG.debug( "Resolved " + _value + " to " + resolved );
		_value = resolved;
	}

	/**
	 * Sets a String representing a macro/resolvable variable such as would be
	 * used in the $ContextVariables$.  If you wanted to resolve $JRE_NAME$
	 * then you would put $JRE_NAME$ in as the value.
	 *
	 */
	public void setValue(String val) {
		_value = val;
	}

	/**
	 * Returns a String representing a macro/resolvable variable such as would be
	 * used in the $ContextVariables$.  If you wanted to resolve $JRE_NAME$
	 * then you would put $JRE_NAME$ in as the value.
	 *
	 */
	public String getValue() {
		return _value;
	}
}
