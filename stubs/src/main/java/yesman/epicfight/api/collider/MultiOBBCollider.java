// Stand-in for Epic Fight's MultiOBBCollider: a weapon hitbox of several oriented boxes (kept as data).
package yesman.epicfight.api.collider;

public class MultiOBBCollider {
    private final int count;
    private final double sizeX, sizeY, sizeZ, centerX, centerY, centerZ;

    public MultiOBBCollider(int count, double sizeX, double sizeY, double sizeZ,
                            double centerX, double centerY, double centerZ) {
        this.count = count;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }
}
