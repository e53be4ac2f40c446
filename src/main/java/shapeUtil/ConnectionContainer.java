package shapeUtil;

/**
// one entry of ConnectionUtil's connection list:
// id "connector" (a connector attached to a target) or "guide_line" (a moved connector end lying on a guide),
// the depth of the connection, the live connection and a snapshot of it taken at construction
*/
public class ConnectionContainer {
	String id;
	int depth;
	Connection connection;
	/** clone of the connection (with cloned target and connector) at the time of construction */
	Connection initialConnection;

	public ConnectionContainer(String id, int depth, Connection connection){
		this.id = id;
		this.depth = depth;
		this.connection = connection;
		// The snapshot keeps the initial geometry: the tangents and element types read from it do
		// not change while the live shapes are moved.
		this.initialConnection = (Connection)connection.clone();
	}

	public String getId(){
		return id;
	}

	public int getDepth(){
		return depth;
	}

	/** the live connection; ConnectionUtil updates its parameters while dragging */
	public Connection getConnection(){
		return connection;
	}

	/** the snapshot taken at construction */
	public Connection getInitialConnection(){
		return initialConnection;
	}
}
