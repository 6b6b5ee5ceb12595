/*
 * Holds the MySQL connection settings and the SQL text used by the JDBC DAO, and builds the Tomcat
 * JDBC connection pool that component scanning hands to the DAO classes. The account is read from
 * environment variables once, when the class is loaded, so changing them takes a restart.
 */
package caltelin.dao.config;

import java.util.Objects;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;

/**
 * Scans caltelin.dao.service for components such as DaoJdbcMySQL, which get the dataSource bean
 * below injected.
 */
@ComponentScan(basePackages="caltelin.dao.service")
public class DaoConfig {
	
	// base de données
	
	public static final String URL = "jdbc:mysql://localhost:3306/dbrdvmedecins_cc1_ei4";
	// compte : variables d'environnement DAO_USER et DAO_PASSWD, root sans mot de passe par défaut
	public static final String USER = Objects.requireNonNullElse(System.getenv("DAO_USER"), "root");
	public static final String PASSWD = Objects.requireNonNullElse(System.getenv("DAO_PASSWD"), "");
	public static final String DRIVER_CLASSNAME = "com.mysql.jdbc.Driver";
	
	// requête SQL
	
	public static final String SELECT_CLIENTS = "SELECT ID, VERSION, TITRE, NOM, PRENOM FROM CLIENTS ORDER BY NOM ASC";
	public static final String SELECT_MEDECINS = "SELECT ID, VERSION, TITRE, NOM, PRENOM FROM MEDECINS ORDER BY NOM ASC";
	/**
	 * ID_MEDECIN comes last here but third in SELECT_CRENEAU, and rows are read by column
	 * position, so any reader must match the column order of the statement it ran.
	 */
	public static final String SELECT_CRENEAUX_FROM_MEDECIN = "SELECT ID, VERSION, HDEBUT, MDEBUT, HFIN, MFIN, ID_MEDECIN FROM CRENEAUX WHERE ID_MEDECIN=?";
	/**
	 * Parameters bind in order, the day string first and then the doctor id; the join on CLIENTS
	 * keeps only appointments whose client row exists.
	 */
	public static final String SELECT_RV_MEDECIN_JOUR = "SELECT RV.ID, RV.VERSION, RV.ID_CLIENT, RV.ID_CRENEAU FROM RV,CLIENTS,CRENEAUX "
			+ "WHERE RV.ID_CLIENT=CLIENTS.ID " + 
			"AND RV.ID_CRENEAU=CRENEAUX.ID " + 
			"AND JOUR=? " + 
			"AND CRENEAUX.ID_MEDECIN=?";
	public static final String SELECT_CLIENT = "SELECT ID, VERSION, TITRE, NOM, PRENOM FROM CLIENTS WHERE ID=?";
	public static final String SELECT_MEDECIN = "SELECT ID, VERSION, TITRE, NOM, PRENOM FROM MEDECINS WHERE ID=?";
	public static final String SELECT_CRENEAU = "SELECT ID, VERSION, ID_MEDECIN, HDEBUT, MDEBUT, HFIN, MFIN FROM CRENEAUX WHERE ID=?";
	public static final String SELECT_RV = "SELECT ID, VERSION, JOUR, ID_CLIENT, ID_CRENEAU FROM RV WHERE ID=?";
	public static final String INSERT_RV = "INSERT INTO RV (JOUR,ID_CLIENT,ID_CRENEAU) values(?,?,?)";
	public static final String DELETE_RV = "DELETE FROM RV WHERE ID=?";
	/**
	 * LAST_INSERT_ID() is tracked per connection in MySQL, so it must run on the same connection
	 * as INSERT_RV.
	 */
	public static final String GET_LAST_KEY = "SELECT LAST_INSERT_ID()";
	
	@Bean
	public DataSource dataSource() {
		DataSource dataSource=new DataSource();
		dataSource.setDriverClassName(DRIVER_CLASSNAME);
		dataSource.setUsername(USER);
		dataSource.setPassword(PASSWD);
		dataSource.setUrl(URL);
		dataSource.setInitialSize(1);
		return dataSource;
	}
	
}
