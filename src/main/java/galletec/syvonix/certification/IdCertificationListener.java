/*
 * Callback telling the caller that ID certification succeeded, or that the user cancelled or
 * closed the dialog.
 */
package galletec.syvonix.certification;

public  interface IdCertificationListener {
	void onSuccess();
	
	void onCancelClick();
}
