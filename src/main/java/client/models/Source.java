package client.models;

/**
 * Where a change to an order comes from.
 */
public enum Source {
    UI,
    API,
    FILE_UPLOAD
}
