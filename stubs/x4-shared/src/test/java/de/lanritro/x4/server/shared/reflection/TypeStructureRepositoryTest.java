package de.lanritro.x4.server.shared.reflection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TypeStructureRepositoryTest {

    static class Base {
        private String name;
        private String readOnly;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReadOnly() {
            return readOnly;
        }
    }

    static class Bean extends Base {
        private Boolean active;
        private static int COUNT;

        public Boolean isActive() {
            return active;
        }

        public void setActive(Boolean active) {
            this.active = active;
        }
    }

    @Test
    void propertiesNeedGetterAndSetterAndComeSuperclassFirst() throws Exception {
        var properties = new TypeStructureRepository().getTypePropertiesOf(new Bean() { });
        assertEquals(List.of("name", "active"), List.copyOf(properties.keySet()));
        assertEquals(Base.class.getDeclaredMethod("getName"), properties.get("name").getGetter());
        assertEquals(Bean.class.getDeclaredMethod("isActive"), properties.get("active").getGetter());
    }
}
