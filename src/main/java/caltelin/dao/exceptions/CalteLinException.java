/*
 * Pairs an int code with a cause in an unchecked exception, so callers need no throws clause.
 * Chained update calls stack later failures onto the same instance, which stays the one thrown.
 */
package caltelin.dao.exceptions;

/**
 * Exception non contrôlée de la couche DAO : un code d'erreur et sa cause.
 */
public class CalteLinException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private int code;

	public CalteLinException(int code, Throwable cause) {
		super(cause);
		this.code = code;
	}

	// Ajoute th, sous son code, aux exceptions supprimées de celle-ci au lieu de la remplacer
	public CalteLinException update(int code, Throwable th) {
		addSuppressed(new CalteLinException(code, th));
		return this;
	}

	public int getCode() {
		return code;
	}
}
