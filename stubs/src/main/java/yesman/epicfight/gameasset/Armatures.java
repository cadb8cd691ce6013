// Stand-in for Epic Fight's Armatures: the biped armature and its right-hand tool joint.
package yesman.epicfight.gameasset;

public final class Armatures {
    /**
     * Only the Tool_R joint exists here; Epic Fight loads the biped's full joint set from a model
     * file.
     */
    public static final ArmatureAccessor BIPED = new ArmatureAccessor(new Armature("biped", new Joint("Tool_R")));

    private Armatures() {
    }

    public record Joint(String name) {
    }

    public static final class Armature {
        public final String name;
        public final Joint toolR;

        Armature(String name, Joint toolR) {
            this.name = name;
            this.toolR = toolR;
        }
    }

    public static final class ArmatureAccessor {
        private final Armature armature;

        ArmatureAccessor(Armature armature) {
            this.armature = armature;
        }

        public Armature get() {
            return armature;
        }
    }
}
