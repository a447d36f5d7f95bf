package core;

/** A request for a surface to draw into. */
public final class SurfaceRequest {

    private boolean serviced;

    public boolean isServiced() {
        return serviced;
    }

    public void willNotProvideSurface() {
        serviced = true;
    }
}
